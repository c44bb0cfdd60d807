/*
 * Tests the sector tab: ranking rows for quotes with codes starting BK, paging, header sorts, the
 * popup of sector types, other column sets, and a sector's member detail.
 * PadHSBKFragment.mRankingIndex is static and outlives each test, so it is set to 0 before and
 * after every test. The retry test swaps the stub server's handler for request 5028 for one that
 * fails twice, and restores the original in finally. Tabs supplies the row, cell and chart
 * readers.
 */
package com.elveza.gpad.mocha.fragment;

import static com.elveza.gpad.mocha.fragment.Tabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.Market;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PadHSBKFragmentTest {
    @Before
    @After
    public void allSectors() {
        // Resetting both before and after keeps one test's choice out of the next.
        PadHSBKFragment.mRankingIndex = 0;
    }

    /** A column's values, with their units. */
    private static List<Double> column(View list, int col) {
        List<Double> values = new ArrayList<Double>();
        for (int i = 0; i < codes(list).size(); i++) {
            String s = cell(list, i, col).getText().toString();
            // Strips the 万 or 亿 unit and scales, so "1.5亿" becomes 1.5e8, "3万" becomes 30000, and
            // a bare number is kept as it is.
            values.add(Double.parseDouble(s.replaceAll("[万亿]", "")) * (s.endsWith("亿") ? 1e8 : s.endsWith("万") ? 1e4 : 1));
        }
        return values;
    }

    @Test
    public void theSectorTabOutlivesTheScreensRecreation() throws Exception {
        App.start();
        ActivityController<TVMainActivity> screen = Robolectric.buildActivity(TVMainActivity.class).setup();
        click(screen.get(), R.id.btn_hsbk);
        // recreate destroys and rebuilds the activity; the sector list must come back on the
        // rebuilt screen without the tab being clicked again.
        screen.recreate();
        View list = screen.get().findViewById(R.id.container_ranking_list_bk);
        // The first page holds the top 10 sectors by rate.
        assertTrue(Stand.waitFor(() -> codes(list).equals(ranked("BK.*", Market.Quote::rate).subList(0, 10))));
    }

    @Test
    public void theSectorListRefreshesWhileTheMarketIsOpenPagesOnAndSortsOnATap() throws Exception {
        View list = open(R.id.btn_hsbk).findViewById(R.id.container_ranking_list_bk);
        List<String> all = ranked("BK.*", Market.Quote::rate);
        assertTrue(Stand.waitFor(() -> codes(list).equals(all.subList(0, 10))));
        Market.Quote top = Market.get(all.get(0));
        double last = top.last;
        market(true);
        // Timed refresh in open hours must show the raised price in the first row; finally
        // restores the price and the closed clock before paging.
        top.last += 1;
        try {
            Callable<Boolean> shown = () -> cell(list, 0, 0).getText().toString().equals(String.format(Locale.US, "%.2f", top.last));
            assertTrue(Stand.waitFor(shown) || Stand.waitFor(shown));
        } finally {
            top.last = last;
            market(false);
        }
        // Scrolling to the end pages in every sector, in rate order.
        scrollToEnd(list);
        assertTrue(Stand.waitFor(() -> codes(list).equals(all)));
        list.findViewById(R.id.headerlayout1).performClick();
        // Header 1 sorts by latest price, highest first.
        assertTrue(Stand.waitFor(() -> codes(list).indexOf(ranked("BK.*", q -> q.last).get(0)) == 0));
    }

    @Test
    public void thePopupPicksASectorTypeAndEachColumnSetHasItsFieldsAndFirstSort() throws Exception {
        TVMainActivity main = open(R.id.btn_hsbk);
        View list = main.findViewById(R.id.container_ranking_list_bk);
        assertTrue(Stand.waitFor(() -> codes(list).size() == 10));
        list.findViewById(R.id.tvTitle).performClick();
        // The types list sits in the latest popup window; its fourth entry, index 3, picks sectors
        // of sectorType 3.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_list);
        assertTrue(Stand.waitFor(() -> types.getChildCount() == 4));
        types.getChildAt(3).performClick();
        // Other types get -1e9 and sort last, so the list must equal the first three of this
        // ranking and show no other type.
        List<String> concepts = ranked("BK.*", q -> q.sectorType == 3 ? q.rate() : -1e9).subList(0, 3);
        assertTrue(Stand.waitFor(() -> codes(list).equals(concepts)));
        // The title cell names the chosen type followed by ▼.
        assertEquals("概念板块▼", App.texts(list).get(0));
        main.findViewById(R.id.btn_rankinglist_zcpm).performClick();
        // The 增仓 column set keeps the same three rows, with 1 in column 4 of the first row.
        assertTrue(Stand.waitFor(() -> App.texts(list).contains("增仓占比") && codes(list).size() == 3 && "1".equals(cell(list, 0, 4).getText().toString())));
        main.findViewById(R.id.btn_rankinglist_zjlx).performClick();
        assertTrue(Stand.waitFor(() -> App.texts(list).contains("主力净流入") && codes(list).size() == 3));
        // Column 2 of the fund-flow set, parsed with its units, must not increase down the three
        // rows, so this set opens sorted on it.
        List<Double> flow = column(list, 2);
        assertTrue(flow.get(0) >= flow.get(1) && flow.get(1) >= flow.get(2));
    }

    @Test
    public void aSectorsDetailListsItsMembersOpensTheirChartAndCloses() throws Exception {
        TVMainActivity main = open(R.id.btn_hsbk);
        View list = main.findViewById(R.id.container_ranking_list_bk), detail = main.findViewById(R.id.bkDetailContainer);
        // BK0475 must be on the first page before its row can be tapped.
        assertTrue(Stand.waitFor(() -> codes(list).contains("BK0475")));
        tap(list, codes(list).indexOf("BK0475"));
        // The detail lists the sector's six top members by rate; non-members get -1e9 and fall to
        // the end.
        assertTrue(Stand.waitFor(() -> codes(detail).equals(ranked("S.*", q -> Market.get("BK0475").members.contains(q.code) ? q.rate() : -1e9).subList(0, 6))));
        // The detail title is the sector name after a back arrow; tapping it below empties the
        // detail container.
        assertEquals("◀银行", App.texts(detail).get(0));
        assertTrue(detail.getGlobalVisibleRect(new Rect()));
        List<String> byPrice = ranked("S.*", q -> Market.get("BK0475").members.contains(q.code) ? q.last : -1e9).subList(0, 6);
        detail.findViewById(R.id.headerlayout1).performClick();
        assertTrue(Stand.waitFor(() -> codes(detail).equals(byPrice)));
        detail.findViewById(R.id.tvTitle).performClick();
        assertTrue(Stand.waitFor(() -> ((ViewGroup) detail).getChildCount() == 0));
        // Opening the same sector again after closing must load its members again.
        tap(list, codes(list).indexOf("BK0475"));
        assertTrue(Stand.waitFor(() -> codes(detail).size() == 6));
        // Tapping the first member opens its chart.
        tap(detail, 0);
        assertTrue(Stand.waitFor(() -> codes(detail).indexOf(chartCode(main)) == 0));
    }

    @Test
    public void aTimeoutWithAnEmptyListRetries() throws Exception {
        TVMainActivity main = App.start();
        assertTrue(Stand.waitFor(() -> codes(main.findViewById(R.id.home_top_rise_container)).size() == 20
                && codes(main.findViewById(R.id.home_top_fall_container)).size() == 20 && codes(main.findViewById(R.id.home_hot_stock_container)).size() > 0));
        // Closed clock, so no timed refresh adds requests while the failing handler counts calls.
        market(false);
        StubServer.Struct lists = StubServer.QUOTE.get(5028);
        AtomicInteger asked = new AtomicInteger();
        // The first two 5028 requests throw; later ones go on to the saved handler.
        StubServer.QUOTE.put(5028, (in, out, ex) -> {
            if (asked.incrementAndGet() <= 2) {
                throw new java.io.IOException("down");
            }
            lists.answer(in, out, ex);
        });
        try {
            click(main, R.id.btn_hsbk);
            View list = main.findViewById(R.id.container_ranking_list_bk);
            assertTrue(Stand.waitFor(() -> codes(list).size() == 10));
            // The list still loads, and the last toast is the timeout message left by the
            // failures.
            assertEquals(HttpHandler.TIMEOUT, ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.QUOTE.put(5028, lists);
        }
    }
}
