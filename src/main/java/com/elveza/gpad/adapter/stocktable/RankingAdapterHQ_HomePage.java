/*
 * Renders one RankingStockInfo per row as a left cell and a right cell of two value columns. Each
 * cell reuses the recycled row view when the table passes one. The left cell holds the name and
 * the code with its first two characters dropped, and its colour comes from the application's
 * free-stock list. setReset decides whether the right columns show each stock's changed-cell
 * background or none.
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
import com.elveza.gpad.bean.stocktable.RankingStockInfo;

import java.util.List;

/** The home page's short ranking table: name and code, then 最新 (info 1) and 涨幅% (info 2). */
public class RankingAdapterHQ_HomePage extends RankingAdapter {
    private final LayoutInflater mInflater;
    /**
     * Starts true, so no changed-cell background shows until setReset(false) is called.
     */
    private boolean mReset = true;

    public RankingAdapterHQ_HomePage(Context context, List topRowList, List normalList) {
        super(topRowList, normalList);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void setReset(boolean isReset) {
        mReset = isReset;
    }

    @Override
    public View getLeftView(List list, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.leftpartrow, parent, false);
        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);
        TextView name = (TextView) view.findViewById(R.id.name);
        // Yellow when PadApplication's vecFreeStockHasStock holds this code, white otherwise; set
        // on every bind because recycled rows keep the previous colour.
        name.setTextColor(PadApplication.getMyApp().vecFreeStockHasStock(stock.getCode()) ? Color.YELLOW : Color.WHITE);
        name.setText(Drawer.formatStockName(stock.getName(), stock.hasAnnouncement()));
        ((TextView) view.findViewById(R.id.code)).setText(stock.getCode().substring(2));
        return view;
    }

    @Override
    public View getRightView(List list, int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : mInflater.inflate(R.layout.rightpartrow_2cols, parent, false);
        RankingStockInfo stock = (RankingStockInfo) getItem(list, position);
        // Columns col1 and col2 show info indexes 1 and 2; index 0 is never read here.
        int[] cols = { R.id.col1, R.id.col2 };
        for (int i = 0; i < 2; i++) {
            TextView t = (TextView) view.findViewById(cols[i]);
            t.setTextColor(stock.getColor(i + 1));
            t.setBackgroundColor(mReset ? 0 : stock.getBackgroundColor(i + 1));
            t.setText(stock.getInfo(i + 1));
        }
        return view;
    }
}
