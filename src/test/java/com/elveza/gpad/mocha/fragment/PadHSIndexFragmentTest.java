/*
 * Tests the 指数 and 全球市场 tabs, reading the table shown in tabcontent through Tabs. Indexes come in
 * the order of Market.QUOTES, because a constant sort key leaves that order unchanged. A header
 * tap sorts by rate. A tap opens the chart, whose rightml slot holds a panel fragment that differs
 * between the two markets.
 */
package com.elveza.gpad.mocha.fragment;

import static com.elveza.gpad.mocha.fragment.Tabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.ui.fragment.GlobalBaojiaFragment;
import com.elveza.gpad.ui.fragment.ZhishuGroupFragment;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import stubs.Market;

/** The 指数 and 全球市场 tabs. */
@RunWith(RobolectricTestRunner.class)
public class PadHSIndexFragmentTest {

    @Test
    public void indexesInTheirOrderSortByAHeaderTapAndOpenTheirChart() throws Exception {
        TVMainActivity main = open(R.id.btn_hsindex);
        View list = main.findViewById(R.id.tabcontent);
        // A key of 0 for every quote leaves Market.QUOTES order, since sorting an ordered stream
        // is stable.
        assertTrue(Stand.waitFor(() -> codes(list).equals(ranked("SH000\\d{3}|SZ399\\d{3}", q -> 0))));
        List<String> byRate = ranked("SH000\\d{3}|SZ399\\d{3}", Market.Quote::rate);
        list.findViewById(R.id.headerlayout2).performClick();
        assertTrue(Stand.waitFor(() -> codes(list).equals(byRate)));
        tap(list, 0);
        // Domestic indexes get ZhishuGroupFragment beside the chart.
        assertTrue(Stand.waitFor(() -> byRate.get(0).equals(chartCode(main))
                && chart(main).getChildFragmentManager().findFragmentById(R.id.rightml) instanceof ZhishuGroupFragment));
    }

    @Test
    public void globalIndexesRefreshAndOpenTheChartWithTheGlobalPanel() throws Exception {
        TVMainActivity main = open(R.id.btn_qqsc);
        View list = main.findViewById(R.id.tabcontent);
        assertTrue(Stand.waitFor(() -> codes(list).equals(ranked("QQZS\\|.*", q -> 0))));
        for (int i = 0; i < codes(list).size(); i++) {
            // Columns 1 and 2 of each row must share one text colour.
            assertEquals(cell(list, i, 1).getCurrentTextColor(), cell(list, i, 2).getCurrentTextColor());
        }
        Market.Quote hsi = Market.get("QQZS|HSI");
        double last = hsi.last;
        // No open-market clock is set here, yet the raised price must still show; the condition is
        // waited for twice to allow more than one refresh.
        hsi.last += 1;
        try {
            String shown = String.format(Locale.US, "%.2f", hsi.last);
            assertTrue(Stand.waitFor(() -> cell(list, 0, 0).getText().toString().equals(shown))
                    || Stand.waitFor(() -> cell(list, 0, 0).getText().toString().equals(shown)));
        } finally {
            hsi.last = last;
        }
        tap(list, 0);
        // Global indexes get GlobalBaojiaFragment beside the chart instead.
        assertTrue(Stand.waitFor(() -> "QQZS|HSI".equals(chartCode(main))
                && chart(main).getChildFragmentManager().findFragmentById(R.id.rightml) instanceof GlobalBaojiaFragment));
    }
}
