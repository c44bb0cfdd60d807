/*
 * Shows the minute chart on the home screen: the same 5040 chart, but onTouch returns false so
 * taps pass through and no cursor appears.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.berlin.Stock;

/** The home screen's index minute chart: a MinuteFragment without the cursor, so a tap reaches the panel under it. */
public class MinuteFragment2 extends MinuteFragment {
    public MinuteFragment2() {
    }

    /**
     * setArguments is overridden in PanelFragment to read "stock" into mStock, so the stock is
     * known from construction.
     */
    public MinuteFragment2(Stock stock) {
        Bundle b = new Bundle();
        b.putSerializable("stock", stock);
        setArguments(b);
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Returning false leaves the touch unconsumed, so the view gets no more of the gesture and
        // setLine is never called.
        return false;
    }
}
