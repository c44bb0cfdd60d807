/*
 * Renders the rows of a money-flow ranking table from RankingStockInfo items. getLeftView fills
 * the name and code cell. getRightView loops over the 20 ids in RIndex and fills column n from
 * stock field n, taking its text, text colour and background from that field. mHasAmount selects
 * the layout used for newly inflated right rows. mReset chooses between transparent backgrounds
 * and the stock's own background colours.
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

/**
 * 资金流向排名栏目对应的Adapter 使用到了
 * rightpartrow_20cols2、rightpartrow和leftpartrow布局
 */
public class RankingAdapterZJLX extends RankingAdapter {
    private final LayoutInflater mInflater;
    /**
     * Starts as true, so backgrounds stay transparent (0) until setReset(false) is called.
     */
    private boolean mReset = true;
    /**
     * Read only when a right row is inflated: true selects rightpartrow_20cols2, false selects
     * rightpartrow.
     */
    private boolean mHasAmount = true;
    /**
     * Column ids in display order. Their count (20) sets how many stock fields, 1 to 20,
     * getRightView reads per row.
     */
    public final int[] RIndex = {R.id.col1, R.id.col2,
            R.id.col3, R.id.col4, R.id.col5, R.id.col6,
            R.id.col7, R.id.col8, R.id.col9, R.id.col10,
            R.id.col11, R.id.col12, R.id.col13, R.id.col14,
            R.id.col15, R.id.col16, R.id.col17, R.id.col18,
            R.id.col19, R.id.col20,
    };

    public RankingAdapterZJLX(Context context, List topRowList, List normalList) {
        super(topRowList, normalList);

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setReset(boolean isReset) {
        this.mReset = isReset;
    }

    /**
     * 设置是否rightpartrow_20cols2/rightpartrow的布局
     *
     * @param flag True rightpartrow_20cols2 False rightpartrow
     */
    public void setHasAmount(boolean flag) {
        this.mHasAmount = flag;
    }

    @Override
    public View getLeftView(List list, int position, View convertView, ViewGroup parent) {
        View view;

        // A recycled row is reused, and its name and code are rewritten each time.
        if (convertView == null) {
            view = this.mInflater.inflate(R.layout.leftpartrow, parent, false);
        } else {
            view = convertView;
        }

        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        TextView mTextName = (TextView) view.findViewById(R.id.name);
        TextView mTextCode = (TextView) view.findViewById(R.id.code);
        String stockCode = stock.getCode();
        String stockName = stock.getName();
        boolean flag = PadApplication.getMyApp().vecFreeStockHasStock(stockCode);
        // Opaque yellow for codes that vecFreeStockHasStock reports, opaque white otherwise.
        mTextName.setTextColor(flag ? 0xFFFFFF00 : 0xFFFFFFFF);
        mTextName.setText(Drawer.formatStockName(stockName, stock.hasAnnouncement()));
        // Shows the code without its first two characters; a shorter code makes substring throw.
        mTextCode.setText(stockCode.substring(2));
        return view;
    }

    @Override
    public View getRightView(List list, int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // A recycled convertView keeps whichever of the two layouts it was first inflated
            // with.
            if (this.mHasAmount) {
                view = this.mInflater.inflate(R.layout.rightpartrow_20cols2, parent, false);
            } else {
                view = this.mInflater.inflate(R.layout.rightpartrow, parent, false);
            }
        } else {
            view = convertView;
        }
        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

        int color = -1;
        int defaultBgColor = 0;
        int bgcolor = 0;

        int i = 1;
        // Only writes a debug log entry when field 1's background equals COLOR_LISTBG; it does not
        // affect drawing.
        if (stock.getBackgroundColor(i) == RobotiumLogMessage.COLOR_LISTBG) {
            Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
        }

        // Example: col 0 fills col1 from field 1, and col 19 fills col20 from field 20. The
        // lookups run for all 20 ids whichever layout was inflated.
        for (int col = 0; col < RIndex.length; col++) {
            TextView tb1 = (TextView) view.findViewById(RIndex[col]);
            color = stock.getColor(i);
            tb1.setTextColor(color);
            bgcolor = this.mReset ? defaultBgColor : stock.getBackgroundColor(i);
            tb1.setBackgroundColor(bgcolor);
            tb1.setText(stock.getInfo(i++));
        }
        return view;
    }

}
