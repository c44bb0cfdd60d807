/*
 * Shows the minute chart. request() sends request 5040 with the code and a days byte, and show()
 * parses the reply into ViewData and hands it to the view. When the parent is a FragmentChart and
 * data came back, the last minute's price, change and rate also update the stock header. Touch
 * down or move puts the cursor under the finger; any other action hides it.
 */
package com.elveza.android.stockdetail.view.controller;

import android.view.MotionEvent;
import android.view.View;

import app.util.Drawer;

import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.stockdetail.view.MinViewFullScreen;
import com.elveza.gpad.ui.fragment.FragmentChart;

/**
 * The minute chart (分时) of the "stock" argument: the day's prices and average against the previous close, with volume.
 * A finger on the chart shows a cursor on its minute; in FragmentChart the last minute sets its header. Request 5040: string code, byte days.
 */
public class MinuteFragment extends PanelFragment implements View.OnTouchListener {
    /**
     * This value is the request's days byte and also the number of 241-slot days ViewData allots
     * space for.
     */
    protected int days = 1;

    public MinuteFragment() {
        super(5040);
    }

    @Override
    protected View createView() {
        View view = new MinViewFullScreen(getActivity(), null);
        // The fragment handles the view's touches itself.
        view.setOnTouchListener(this);
        return view;
    }

    @Override
    protected void request() {
        StructRequest r = req();
        // Follows the code string that req() already wrote, matching the reply layout.
        r.writeByte(days);
        send(r);
    }

    @Override
    protected void show(StructResponse in) {
        AbsMinView.ViewData d = new AbsMinView.ViewData(in, days);
        ((AbsMinView) mView).setViewData(d);
        // The header is only set when at least one minute came back, so data[length - 1] exists.
        if (getParentFragment() instanceof FragmentChart && d.length > 0) {
            // Dividing by 10 undoes ViewData's extra digit, putting p on the same scale as the
            // previous close. For example, a price of 10150 scaled by ten gives p = 1015, compared
            // with c = 1000.
            int p = d.data[d.length - 1][1] / 10, c = d.getClosePrice();
            mStock.setQuote(Drawer.formatPrice(p, d.decLen), Drawer.formatPrice(p - c, d.decLen), Drawer.formatRate(p, c));
            ((FragmentChart) getParentFragment()).setStockBaseData(mStock);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Down and move place the cursor; up, cancel and every other action hide it.
        int a = e.getAction();
        ((AbsMinView) v).setLine(a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE ? e.getX() : -1);
        // Returning true consumes every touch, so the view keeps getting the move events.
        return true;
    }

    @Override
    public boolean isLineShow() {
        return mView != null && ((AbsMinView) mView).isLineShow();
    }

    /** The touch ended (passed on by the screen): the cursor goes. */
    @Override
    public void handleTouchEvent(MotionEvent event) {
        ((AbsMinView) mView).setLine(-1);
    }
}
