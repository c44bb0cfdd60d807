/*
 * Tests the A-share ranking tab opened from the main screen. The first test walks the default
 * list: the first page of 20 by rate, its header texts, and the toast a scroll shows with the
 * visible range and total. It then taps the price header twice, for descending and then ascending
 * order, pages to the end and opens a row's chart. The second test switches to the fund-flow
 * column set and the 创业板 range, then picks 深证B股 from the B-share popup.
 */
package com.elveza.gpad.mocha.fragment;

import static com.elveza.gpad.mocha.fragment.Tabs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.Market;

@RunWith(RobolectricTestRunner.class)
public class PadRankingFragmentTest {

    @Test
    public void aSharesComeByRateAHeaderTapSortsTheEndPagesOnAndARowOpensItsChart() throws Exception {
        TVMainActivity main = open(R.id.btn_hsph);
        View list = main.findViewById(R.id.container_ranking_list);
        String a = "SH6\\d{5}|SZ(00|30)\\d{4}";
        assertTrue(Stand.waitFor(() -> codes(list).equals(ranked(a, Market.Quote::rate).subList(0, 20))));
        assertEquals(Arrays.asList("沪深A股", "最新", "涨幅%", "涨跌", "总手", "金额", "换手%", "市盈率", "市净率"), App.texts(list).subList(0, 9));
        ViewGroup scroll = list.findViewById(R.id.scrollview);
        // Clears earlier toasts so the one read below comes from this scroll.
        ShadowToast.reset();
        // Scrolls to a third of the content height, then lets 200 ms of main-looper time pass so
        // the toast posted for the scroll can appear.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() / 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        String shown = ShadowToast.getTextOfLatestToast();
        // The message carries the shown range and the total, e.g. 当前显示：1~20 总共：80.
        assertTrue(shown, shown != null && shown.matches("当前显示：\\d+~\\d+ 总共：\\d+"));
        List<String> byPrice = ranked(a, q -> q.last);
        list.findViewById(R.id.headerlayout1).performClick();
        assertTrue(Stand.waitFor(() -> codes(list).indexOf(byPrice.get(0)) == 0));
        // A second tap on the same header reverses the order, putting the lowest price first.
        list.findViewById(R.id.headerlayout1).performClick();
        assertTrue(Stand.waitFor(() -> codes(list).indexOf(byPrice.get(byPrice.size() - 1)) == 0));
        scrollToEnd(list);
        assertTrue(Stand.waitFor(() -> codes(list).size() == byPrice.size()));
        tap(list, 1);
        // Tapping row 1 opens the chart for that row's stock.
        assertTrue(Stand.waitFor(() -> codes(list).indexOf(chartCode(main)) == 1));
    }

    @Test
    public void anotherRangeAndColumnSetAndThePopupRanges() throws Exception {
        TVMainActivity main = open(R.id.btn_hsph);
        View list = main.findViewById(R.id.container_ranking_list);
        main.findViewById(R.id.btn_rankinglist_zjlx).performClick();
        main.findViewById(R.id.btn_rankinglist_cyb).performClick();
        // Compared as sets, so only membership of the SZ30 codes is checked, not order.
        assertTrue(Stand.waitFor(() -> new HashSet<String>(codes(list)).equals(new HashSet<String>(ranked("SZ30\\d{4}", q -> 0)))));
        assertEquals(Arrays.asList("创业板", "最新", "涨幅", "主力净流入", "集合竞价", "流入"), App.texts(list).subList(0, 6));
        // The fund-flow cell is a possibly negative number, optionally followed by 万 or 亿.
        assertTrue(cell(list, 0, 2).getText().toString().matches("-?[\\d.]+[万亿]?"));
        main.findViewById(R.id.btn_rankinglist_bg).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_list);
        assertTrue(Stand.waitFor(() -> App.texts(items).equals(Arrays.asList("上证B股", "深证B股"))));
        // Picks the second entry, 深证B股, through the list's item-click path.
        items.performItemClick(items.getChildAt(1), 1, 1);
        assertTrue(Stand.waitFor(() -> new HashSet<String>(codes(list)).equals(new HashSet<String>(ranked("SZ200\\d{3}", q -> 0)))));
        assertEquals("深证B股", App.texts(list).get(0));
    }
}
