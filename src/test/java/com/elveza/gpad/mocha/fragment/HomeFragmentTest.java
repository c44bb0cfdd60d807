/*
 * Tests the home screen's index panels, ranking lists and timed refresh against quotes held in
 * Market. Panel checks read the minute chart's private viewData by reflection and compare its
 * close price with the quote's previous close in hundredths; list checks read row codes and cells
 * through the Tabs helpers. The refresh test moves the clock into trading hours, raises a price,
 * and toggles the network with a connectivity broadcast. In finally it restores the price, the
 * clock and the network flag.
 */
package com.elveza.gpad.mocha.fragment;

import static com.elveza.gpad.mocha.fragment.Tabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.global.NearStockManager;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.stockdetail.view.AbsMinView;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubs.Market;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * SH codes starting with 6 and SZ codes starting with 00 or 30, six digits each.
     */
    private static final String A = "SH6\\d{5}|SZ(00|30)\\d{4}";

    /** The minute data the index panel's chart shows. */
    private static AbsMinView.ViewData minutes(View panel) throws Exception {
        // viewData is private, so it is read by reflection from the first child of the panel's
        // main_layout.
        Field f = AbsMinView.class.getDeclaredField("viewData");
        f.setAccessible(true);
        return (AbsMinView.ViewData) f.get(((ViewGroup) panel.findViewById(R.id.main_layout)).getChildAt(0));
    }

    private static Callable<Boolean> charts(View panel, String code) {
        // The chart holds prices as integers in hundredths, e.g. a previous close of 12.34 must
        // appear as 1234.
        return () -> minutes(panel).getClosePrice() == Math.round(Market.get(code).prevClose * 100);
    }

    @Test
    public void indexPanelsChartTheirFirstIndexAButtonSwitchesAndATapOpensTheChart() throws Exception {
        TVMainActivity main = App.start();
        View sh = main.findViewById(R.id.home_sh_index_container);
        // Each panel first charts its own first index; the wait covers the asynchronous load.
        assertTrue(Stand.waitFor(charts(sh, "SH000001")));
        assertTrue(Stand.waitFor(charts(main.findViewById(R.id.home_sz_index_container), "SZ399001")));
        assertTrue(Stand.waitFor(charts(main.findViewById(R.id.home_qq_index_container), "SF040120")));
        sh.findViewById(R.id.hs300_button).performClick();
        assertTrue(Stand.waitFor(charts(sh, "SH000300")));
        assertEquals(241, minutes(sh).length);
        // Tapping the chart opens the index now shown, SH000300, not the panel's first index.
        sh.findViewById(R.id.main_layout).performClick();
        assertTrue(Stand.waitFor(() -> "SH000300".equals(chartCode(main))));
    }

    @Test
    public void rankingListsSortPageAndOpenTheChartOfARow() throws Exception {
        TVMainActivity main = App.start();
        View rise = main.findViewById(R.id.home_top_rise_container), hot = main.findViewById(R.id.home_hot_stock_container);
        // All A shares by rate, highest first; the rise list shows the first 20, and the fall list
        // starts with the lowest.
        List<String> a = ranked(A, Market.Quote::rate);
        assertTrue(Stand.waitFor(() -> codes(rise).equals(a.subList(0, 20))));
        assertTrue(Stand.waitFor(() -> codes(main.findViewById(R.id.home_top_fall_container)).indexOf(a.get(a.size() - 1)) == 0));
        assertTrue(Stand.waitFor(() -> codes(hot).equals(ranked("BK.*", Market.Quote::rate))));
        // Rate text uses two decimals and a percent sign, formatted in Locale.US so the decimal
        // separator is a dot.
        assertEquals(String.format(Locale.US, "%.2f%%", Market.get(a.get(0)).rate()), cell(rise, 0, 1).getText().toString());
        // Tapping the rate header reverses the order, putting the lowest rate first.
        rise.findViewById(R.id.headerlayout2).performClick();
        assertTrue(Stand.waitFor(() -> codes(rise).indexOf(a.get(a.size() - 1)) == 0));
        // Scrolling to the end pages in the remaining rows until every A share is listed.
        scrollToEnd(rise);
        assertTrue(Stand.waitFor(() -> codes(rise).size() == a.size()));
        // Tapping row 2 opens its chart, and the near-stock manager's next stock is the row below
        // it.
        tap(rise, 2);
        assertTrue(Stand.waitFor(() -> codes(rise).indexOf(chartCode(main)) == 2));
        assertEquals(codes(rise).get(3), NearStockManager.getNextStock().getStockNum());
    }

    @Test
    public void whileTheMarketIsOpenRowsAndPanelsRefreshAndAChangedPriceIsMarked() throws Exception {
        TVMainActivity main = App.start();
        View rise = main.findViewById(R.id.home_top_rise_container), sh = main.findViewById(R.id.home_sh_index_container);
        // The highest-rate A share, which is the first row of the rise list.
        Market.Quote top = Market.get(ranked(A, Market.Quote::rate).get(0));
        assertTrue(Stand.waitFor(() -> codes(rise).size() == 20 && minutes(sh).length > 0));
        AbsMinView.ViewData shown = minutes(sh);
        double last = top.last;
        // Open-market clock so timed refresh runs; the top stock's price then moves by one cent.
        market(true);
        top.last += 0.01;
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        try {
            // With no active network and the broadcast sent, the new price must not show; each
            // condition is waited for twice to allow more than one refresh.
            shadowOf(cm).setActiveNetworkInfo(null);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            Callable<Boolean> priced = () -> cell(rise, 0, 0).getText().toString().equals(String.format(Locale.US, "%.2f", top.last));
            assertFalse("no refresh without a network", Stand.waitFor(priced) || Stand.waitFor(priced));
            shadowOf(cm).setActiveNetworkInfo(network);
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Once the network is back, the new price shows and its cell carries the changed-price
            // background.
            Callable<Boolean> marked = () -> cell(rise, 0, 0).getText().toString().equals(String.format(Locale.US, "%.2f", top.last))
                    && ((ColorDrawable) cell(rise, 0, 0).getBackground()).getColor() == RobotiumLogMessage.COLOR_LISTBG;
            assertTrue(Stand.waitFor(marked) || Stand.waitFor(marked));
            // A refresh replaces the panel's minute data object, so identity is compared rather
            // than contents.
            assertTrue(Stand.waitFor(() -> minutes(sh) != shown) || Stand.waitFor(() -> minutes(sh) != shown));
        } finally {
            // Set back to true so later tests do not start with the flag the disconnect left
            // behind.
            EmNetHelper.sHasInitNetwork = true;
            top.last = last;
            market(false);
        }
    }
}
