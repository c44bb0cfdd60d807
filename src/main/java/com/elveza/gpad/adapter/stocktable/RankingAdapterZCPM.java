/*
 * Renders the rows of a ranking table from RankingStockInfo items. getLeftView fills the name and
 * code cell. getRightView loops over the 19 column ids in RIndex and fills each one from the stock
 * field with the same 1-based position, taking text, text colour and background from that field.
 * mHasAmount only selects which layout a new right row is inflated from. mReset decides whether
 * backgrounds are cleared or taken from the stock.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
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

public class RankingAdapterZCPM extends RankingAdapter {
    private final LayoutInflater mInflater;
    /**
     * Starts as true: right-hand backgrounds are set to 0 (transparent) until setReset(false) is
     * called.
     */
    private boolean mReset = true;
    private boolean mHasAmount = true;//区分rightpartrow_19cols/rightpartrow的布局
    /**
     * Column ids in display order. Entry col is filled from stock field col + 1, so the array
     * length fixes how many fields getRightView reads.
     */
    public final int[] RIndex = {R.id.col1, R.id.col2,
            R.id.col3, R.id.col4, R.id.col5, R.id.col6,
            R.id.col7, R.id.col8, R.id.col9, R.id.col10,
            R.id.col11, R.id.col12, R.id.col13, R.id.col14,
            R.id.col15, R.id.col16, R.id.col17, R.id.col18,
            R.id.col19
    };

    public RankingAdapterZCPM(Context context, List topRowList,
                              List normalList) {
        super(topRowList, normalList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setReset(boolean isReset) {
        mReset = isReset;
    }

    /**
     * 设置是否rightpartrow_19cols/rightpartrow的布局
     *
     * @param flag True rightpartrow_19cols False rightpartrow
     */
    public void setHasAmount(boolean flag) {
        mHasAmount = flag;
    }

    @Override
    public View getLeftView(List list, int position, View convertView,
                            ViewGroup parent) {
        View view;

        // A recycled row is reused, and its name and code are rewritten on each call.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.leftpartrow, parent, false);
        } else {
            view = convertView;
        }

        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        TextView mTextName = (TextView) view.findViewById(R.id.name);
        TextView mTextCode = (TextView) view.findViewById(R.id.code);
        String stockCode = stock.getCode();
        String stockName = stock.getName();
        boolean flag = PadApplication.getMyApp().vecFreeStockHasStock(
                stockCode);
        // 0xFFFFFF00 is opaque yellow and 0xFFFFFFFF is opaque white. Yellow marks codes that
        // vecFreeStockHasStock reports.
        mTextName.setTextColor(flag ? 0xFFFFFF00 : 0xFFFFFFFF);
        mTextName.setText(Drawer
                .formatStockName(stockName, stock.hasAnnouncement()));
        // Drops the first two characters of the code, which must therefore be at least two
        // characters long.
        mTextCode.setText(stockCode.substring(2));
        return view;
    }

    @Override
    public View getRightView(List list, int position, View convertView,
                             ViewGroup parent) {
        View view;
        if (convertView == null) {
            // The layout is chosen only when a row is inflated; a recycled convertView keeps the
            // layout it was made with.
            if (mHasAmount) {
                view = mInflater.inflate(R.layout.rightpartrow_19cols, parent,
                        false);
            } else {
                view = mInflater
                        .inflate(R.layout.rightpartrow, parent, false);
            }
        } else {
            view = convertView;
        }
        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        int color = -1;
        int defaultBgColor = 0;
        int bgcolor = 0;

        int i = 1;
        // Only writes a debug log entry for test tooling when field 1's background equals
        // COLOR_LISTBG.
        if (stock.getBackgroundColor(i) == RobotiumLogMessage.COLOR_LISTBG) {
            Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
        }

        // The loop looks up all 19 ids whichever layout is in use. Example: col 0 fills col1 from
        // field 1, and col 18 fills col19 from field 19.
        for (int col = 0; col < RIndex.length; col++) {
            TextView tb1 = (TextView) view.findViewById(RIndex[col]);
            color = stock.getColor(i);
            tb1.setTextColor(color);
            bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb1.setBackgroundColor(bgcolor);
            // The post-increment comes after getInfo reads field i, keeping text, colour and
            // background of one column on the same field.
            tb1.setText(stock.getInfo(i++));
        }
        return view;
    }

}
