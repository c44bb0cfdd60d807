/*
 * Checks chart and quote data against stub Market quotes. ChartFullScreenActivity finishes at once
 * without a stock extra. With one, it hosts a MinuteFragment whose view fills with minute data
 * ending at the last price, and a touch shows or hides the cursor line. A 5048 request's reply,
 * parsed by Package5048, must give the quote's high, low, limit-up, volume and five-level prices.
 */
package com.elveza.android.stockdetail.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.stockdetail.view.controller.MinuteFragment;
import com.elveza.android.tv.R;
import com.elveza.gpad.mocha.ChartFullScreenActivity;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Market;

@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {
    private final Market.Quote q = Market.get("SH600000");

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @Test
    public void fullScreenChartEndsAtTheLastPriceAndTouchShowsTheCursor() throws Exception {
        // With no "stock" extra the activity is already finishing after setup.
        assertTrue(Robolectric.buildActivity(ChartFullScreenActivity.class).setup().get().isFinishing());
        Intent intent = new Intent().putExtra("stock", new Stock("SH600000", "浦发银行"));
        ChartFullScreenActivity activity = Robolectric.buildActivity(ChartFullScreenActivity.class, intent).setup().get();
        MinuteFragment f = (MinuteFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        AbsMinView view = (AbsMinView) f.getView();
        // viewData fills asynchronously, so the test polls until it has points.
        assertTrue(Stand.waitFor(() -> view.viewData.length > 0));
        AbsMinView.ViewData d = view.viewData;
        // A full day gives 241 minute points, so the last one is at index 240.
        assertEquals(241, d.length);
        // Column 1 holds price times 1000, and last times 100 is in cents. For example, 38.20 is
        // stored as 38200, and 38200 / 10 = 3820.
        assertEquals(Math.round(q.last * 100), d.data[240][1] / 10);
        assertEquals(Math.round(q.prevClose * 100), d.getClosePrice());
        long t = SystemClock.uptimeMillis();
        // A touch down on the view shows the cursor line. The up event passed to the fragment
        // hides it again.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        assertTrue(f.isLineShow());
        f.handleTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 50, 0));
        assertFalse(f.isLineShow());
    }

    @Test
    public void quoteDetailAndFiveLevelsComeFromTheQuote() throws Exception {
        StructRequest r = new StructRequest(5048);
        r.writeString("SH600000");
        ResponseInterface[] reply = new ResponseInterface[1];
        EmNetManager.getInstance().addRequest(new CommonRequest(new StructRequest[] { r }, 0, true, false), true, new HttpListener() {
            public boolean acceptResponse(RequestInterface request) { return true; }
            public void httpCompleted(ResponseInterface response) { reply[0] = response; }
            public void exception(Exception e, HttpHandler handler) { }
        });
        assertTrue(Stand.waitFor(() -> reply[0] != null));
        // The 5048 data for the one request is parsed into formatted strings and colour codes.
        Package5048 p = new Package5048(new StructResponse(((CommonResponse) reply[0]).getData(5048)));
        assertEquals("41.20", p.getMaxPrice());
        assertEquals(1, p.getMaxPriceColor());
        assertEquals("37.77", p.getMinPrice());
        assertEquals(2, p.getMinPriceColor());
        assertEquals("44.98", p.getUpStopPrice());
        assertEquals("1051.45万", p.getTotalCount());
        // levels run from the highest price at index 0 downward. Index 4 (38.19) and index 5
        // (38.18) are one cent apart.
        assertEquals("38.18", p.levels[5][0]);
        assertEquals("38.19", p.levels[4][0]);
        assertEquals("38.23", p.levels[0][0]);
        assertEquals(2, p.levelColors[5]);
    }
}
