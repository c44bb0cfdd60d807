/*
 * Lists what the panels and charts in a stock detail screen must support: polling, stock
 * switching, view switching, cursor state and touch, and saving and restoring view data.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.berlin.Stock;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.ui.fragment.HttpListenerFragment;

/** Base of the stock detail panels and charts; FragmentChart polls autoSend() every 10 s. */
public abstract class StockDetailFragment extends HttpListenerFragment {
    /** The tab last chosen in a group panel. */
    public static int lastChooseIndex = 0;

    public abstract void autoSend();

    public abstract void setPriceBarDat(StockGroupPriceData priceData);

    public abstract void switchStock(Stock stock, boolean repaint);

    public abstract void onSwitchView(int swithViewType, Bundle bundle);

    public abstract View getCurrentView();

    public abstract void clearCurrentViewData();

    public abstract boolean isLineShow();

    public abstract void handleTouchEvent(MotionEvent event);

    public abstract Bundle getViewData();

    public abstract void setViewData(Bundle map);
}
