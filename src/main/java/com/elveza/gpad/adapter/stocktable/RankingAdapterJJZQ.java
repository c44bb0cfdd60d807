/*
 * Renders the rows of a fund ranking table from RankingStockInfo items. getLeftView fills the name
 * and code cell. getRightView walks a single counter through the stock's fields, so each column's
 * text, text colour and background come from the same field index. mHasAmount chooses between a
 * 15-column layout and rightpartrow, and it decides whether one field is skipped and whether
 * columns 11 to 15 are filled. setReset and setHasAmount only affect rows drawn after they are
 * called.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Drawer;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.log.Logger;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;

import java.util.List;

/**
 * 基金专区列表Adapter
 */
public class RankingAdapterJJZQ extends RankingAdapter {
    private final LayoutInflater mInflater;
    /**
     * Starts as true, which clears every right-hand background to 0 (transparent). When false,
     * each cell uses the stock's background colour at that cell's field index.
     */
    private boolean mReset = true;
    /**
     * When true, new right rows use rightpartrow_15cols and all 15 columns are filled. When false,
     * field 5 is skipped and only columns 1 to 10 are written.
     */
    private boolean mHasAmount = true;

    public RankingAdapterJJZQ(Context context, List list_title, List list_data) {
        super(list_title, list_data);

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setReset(boolean isReset) {
        this.mReset = isReset;
    }

    public void setHasAmount(boolean hasAmount) {
        this.mHasAmount = hasAmount;
    }

    @Override
    public View getLeftView(List list, int position, View convertView,
                            ViewGroup parent) {
        View child;

        // A recycled row is reused, so both name and code are rewritten on each call.
        if (convertView == null) {
            child = mInflater.inflate(R.layout.leftpartrow, parent, false);
        } else {
            child = convertView;
        }

        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        TextView mTextName = (TextView) child.findViewById(R.id.name);
        TextView mTextCode = (TextView) child.findViewById(R.id.code);
        String stockCode = stock.getCode();
        String stockName = stock.getName();
        // 0xFFFFFF00 below is opaque yellow. The name is drawn yellow when vecFreeStockHasStock
        // reports the code, and white otherwise.
        boolean flag = PadApplication.getMyApp().vecFreeStockHasStock(
                stockCode);
        mTextName.setTextColor(flag ? 0xFFFFFF00 : Color.WHITE);
        mTextName.setText(Drawer
                .formatStockName(stockName, stock.hasAnnouncement()));
        // Shows the code without its first two characters; a code shorter than two characters
        // makes substring throw.
        mTextCode.setText(stockCode.substring(2));
        return child;
    }

    @Override
    public View getRightView(List list, int position, View convertView,
                             ViewGroup parent) {
        View child;
        if (convertView == null) {
            // The layout is picked only when a row is inflated; a recycled convertView keeps its
            // original layout.
            if (mHasAmount) {
                child = mInflater.inflate(R.layout.rightpartrow_15cols, parent,
                        false);
            } else {
                child = mInflater
                        .inflate(R.layout.rightpartrow, parent, false);
            }
        } else {
            child = convertView;
        }
        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        int color = -1;

        int defaultBgColor = 0;
        int bgcolor = 0;

        // i is the field index shared by getColor, getBackgroundColor and getInfo. It starts at 1,
        // so field 0 is never shown here.
        int i = 1;
        // Only writes a debug log entry when the first field's background equals COLOR_LISTBG;
        // drawing is unaffected.
        if (stock.getBackgroundColor(i) == RobotiumLogMessage.COLOR_LISTBG) {
            Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
        }
        TextView tb1 = (TextView) child.findViewById(R.id.col1);
        color = stock.getColor(i);
        tb1.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb1.setBackgroundColor(bgcolor);
        // The post-increment takes effect after getInfo reads field i, so colour, background and
        // text of a column all use the same index.
        tb1.setText(stock.getInfo(i++));

        TextView tb2 = (TextView) child.findViewById(R.id.col2);
        color = stock.getColor(i);
        tb2.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb2.setBackgroundColor(bgcolor);
        tb2.setText(stock.getInfo(i++));

        TextView tb3 = (TextView) child.findViewById(R.id.col3);
        color = stock.getColor(i);
        tb3.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb3.setBackgroundColor(bgcolor);
        tb3.setText(stock.getInfo(i++));

        TextView tb4 = (TextView) child.findViewById(R.id.col4);
        color = stock.getColor(i);
        tb4.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb4.setBackgroundColor(bgcolor);
        tb4.setText(stock.getInfo(i++));

        // Without the amount layout, field 5 is skipped. Example: col5 then shows field 6 and
        // col10 shows field 11, instead of fields 5 and 10.
        if (!mHasAmount) {
            i++;
        }

        TextView tb5 = (TextView) child.findViewById(R.id.col5);
        color = stock.getColor(i);
        tb5.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb5.setBackgroundColor(bgcolor);
        tb5.setText(stock.getInfo(i++));

        TextView tb6 = (TextView) child.findViewById(R.id.col6);
        color = stock.getColor(i);
        tb6.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb6.setBackgroundColor(bgcolor);
        tb6.setText(stock.getInfo(i++));

        TextView tb7 = (TextView) child.findViewById(R.id.col7);
        color = stock.getColor(i);
        tb7.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb7.setBackgroundColor(bgcolor);
        tb7.setText(stock.getInfo(i++));

        TextView tb8 = (TextView) child.findViewById(R.id.col8);
        color = stock.getColor(i);
        tb8.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb8.setBackgroundColor(bgcolor);
        tb8.setText(stock.getInfo(i++));

        TextView tb9 = (TextView) child.findViewById(R.id.col9);
        color = stock.getColor(i);
        tb9.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb9.setBackgroundColor(bgcolor);
        tb9.setText(stock.getInfo(i++));

        // After column 10, i is 11 with the amount layout and 12 without it.
        TextView tb10 = (TextView) child.findViewById(R.id.col10);
        color = stock.getColor(i);
        tb10.setTextColor(color);
        bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
        tb10.setBackgroundColor(bgcolor);
        tb10.setText(stock.getInfo(i++));

        // Columns 11 to 15 exist only in the 15-column layout and are filled only then, from
        // fields 11 to 15.
        if (mHasAmount) {
            TextView tb11 = (TextView) child.findViewById(R.id.col11);
            color = stock.getColor(i);
            tb11.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb11.setBackgroundColor(bgcolor);
            tb11.setText(stock.getInfo(i++));

            TextView tb12 = (TextView) child.findViewById(R.id.col12);
            color = stock.getColor(i);
            tb12.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb12.setBackgroundColor(bgcolor);
            tb12.setText(stock.getInfo(i++));

            TextView tb13 = (TextView) child.findViewById(R.id.col13);
            color = stock.getColor(i);
            tb13.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb13.setBackgroundColor(bgcolor);
            tb13.setText(stock.getInfo(i++));

            TextView tb14 = (TextView) child.findViewById(R.id.col14);
            color = stock.getColor(i);
            tb14.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb14.setBackgroundColor(bgcolor);
            tb14.setText(stock.getInfo(i++));

            TextView tb15 = (TextView) child.findViewById(R.id.col15);
            color = stock.getColor(i);
            tb15.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb15.setBackgroundColor(bgcolor);
            tb15.setText(stock.getInfo(i++));
        }
        // The row is returned with every column it owns rewritten, so recycled rows keep no values
        // from an earlier stock.
        return child;
    }
}
