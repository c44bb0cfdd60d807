/*
 * Drives the self-stock tab through the real UI under Robolectric. Each test starts the app
 * itself, acts through clicks and the search popup, and waits with Stand.waitFor for the expected
 * screen. The SelfList rule hands each test an empty list file. The helpers read the screen
 * through main, so they work only after App.start() has set it.
 */
package com.elveza.gpad.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.login.LoginActivityTest;
import com.elveza.gpad.setting.SettingActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.SelfList;
import com.elveza.testutil.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Market;

/** The 自选 tab from the start: stocks added and removed from their charts and the search list, the table, its sort and paging. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockFragmentTest {
    @Rule
    public SelfList list = new SelfList();
    private TVMainActivity main;

    private String codes() {
        // Each left row shows its name, then its code, as the sign-out test's check shows, so
        // every second text from index 1 is a code; the result prints as [600519, 000001].
        List<String> t = App.texts(main.findViewById(R.id.leftpartlist)), c = new ArrayList<String>();
        for (int i = 1; i < t.size(); i += 2) {
            c.add(t.get(i));
        }
        return c.toString();
    }

    private boolean priced(String code) {
        // Matches when any visible text in the right list equals the Market last price at two
        // decimals, formatted in the default locale.
        return App.texts(main.findViewById(R.id.rightpartlist)).contains(String.format("%.2f", Market.get(code).last));
    }

    private void openTab(String codes) throws Exception {
        main.findViewById(R.id.btn_selfstock).performClick();
        // Waiting for SZ000001's price as well means quotes have arrived, not just codes; every
        // caller's list contains that code.
        assertTrue(Stand.waitFor(() -> codes().equals(codes) && priced("SZ000001")));
    }

    private boolean chartOf(String code) {
        TextView t = main.findViewById(R.id.txt_stockcode);
        // Only the digits after the two-letter prefix are looked for, e.g. 600519 for SH600519.
        return t != null && t.getText().toString().contains(code.substring(2));
    }

    private void addFromChart(String code) throws Exception {
        SelfList.search(main, code).performClick();
        assertTrue(Stand.waitFor(() -> chartOf(code)));
        TextView b = main.findViewById(R.id.btn_add_or_del_selfstock);
        // The button must offer 加自选 before the click and switch to 删自选 after it, so a stock
        // already listed fails here.
        assertEquals("加自选", b.getText().toString());
        b.performClick();
        assertTrue(Stand.waitFor(() -> b.getText().toString().equals("删自选")));
    }

    @Test
    public void twoStocksAddedFromTheirChartsShowPricedSortByRateAndOpenTheirCharts() throws Exception {
        main = App.start();
        addFromChart("SZ000001");
        addFromChart("SH600519");
        openTab("[600519, 000001]");
        assertTrue(priced("SH600519"));
        View rate = main.findViewById(R.id.headerlayout2);
        // Each click on the rate header flips the order of the two rows. The click on the title
        // brings back the order they were added in, newest first.
        rate.performClick();
        assertTrue(Stand.waitFor(() -> codes().equals("[000001, 600519]")));
        rate.performClick();
        assertTrue(Stand.waitFor(() -> codes().equals("[600519, 000001]")));
        rate.performClick();
        assertTrue(Stand.waitFor(() -> codes().equals("[000001, 600519]")));
        main.findViewById(R.id.tvTitle).performClick();
        assertTrue(Stand.waitFor(() -> codes().equals("[600519, 000001]")));
        ((ListView) main.findViewById(R.id.rightpartlist)).getChildAt(1).performClick();
        // After the title click, child 1 of the right list is the second row, SZ000001, so
        // clicking it must open that chart.
        assertTrue(Stand.waitFor(() -> chartOf("SZ000001")));
    }

    @Test
    public void oneRemovedFromTheSearchListLeavesTheTableAndStaysGoneAfterARestart() throws Exception {
        list.put("SH600519\t贵州茅台\nSZ000001\t平安银行\nUS|AAPL\t苹果\n");
        main = App.start();
        openTab("[600519, 000001, AAPL]");
        View row = SelfList.search(main, "SH600519");
        // A stock already in the list shows tv_finish_add in its search row, and iv_add_stock on
        // that row removes it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_finish_add).getVisibility());
        row.findViewById(R.id.iv_add_stock).performClick();
        assertTrue(Stand.waitFor(() -> codes().equals("[000001, AAPL]")));
        assertEquals(View.GONE, row.findViewById(R.id.tv_finish_add).getVisibility());
        // A second start reads whatever the app kept, so the removal must outlast the activity.
        main = App.start();
        openTab("[000001, AAPL]");
    }

    @Test
    public void aStockAddedAfterSigningOutShowsItsNameInTheTable() throws Exception {
        LoginActivityTest.saveAccount("123456");
        main = App.start();
        // Sign-out happens only once getVecFreeStock holds more than one entry, so the signed-in
        // list has loaded first.
        assertTrue(Stand.waitFor(() -> PadApplication.getMyApp().getVecFreeStock().size() > 1));
        main.findViewById(R.id.btn_selfstock).performClick();
        main.findViewById(R.id.logout_button).performClick();
        Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get()
                .findViewById(R.id.account_btn).performClick();
        LoginActivityTest.resume(main);
        addFromChart("SH600036");
        main.findViewById(R.id.btn_selfstock).performClick();
        // Only the stock added after sign-out may show, as its name and then its code.
        assertTrue(Stand.waitFor(() -> App.texts(main.findViewById(R.id.leftpartlist)).equals(Arrays.asList("招商银行", "600036"))));
    }

    @Test
    public void anEmptyListShowsTheTipThatOpensTheSearch() throws Exception {
        main = App.start();
        main.findViewById(R.id.btn_selfstock).performClick();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.txt_tip) != null && main.findViewById(R.id.txt_tip).isShown()));
        main.findViewById(R.id.txt_tip).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing() && pop.getContentView().findViewById(R.id.lv_search_list) != null);
    }

    @Test
    public void reachingTheBottomOfTheFirst15RowsLoadsTheRest() throws Exception {
        List<String> lines = new ArrayList<String>();
        for (String l : Files.readAllLines(Paths.get("stubs/data/stocks.tsv"))) {
            String[] f = l.split("\t");
            // Keeps up to 20 codes made of SH or SZ, then 0, 3 or 6, then five digits, e.g.
            // SZ000001.
            if (f[0].matches("S[HZ][036]\\d{5}") && lines.size() < 20) {
                lines.add(f[0] + "\t" + f[1]);
            }
        }
        list.put(String.join("\n", lines));
        main = App.start();
        main.findViewById(R.id.btn_selfstock).performClick();
        // The first page holds 15 rows, and the first code's price shows that quotes arrived
        // before the scroll.
        assertTrue(Stand.waitFor(() -> codes().split(",").length == 15 && priced(lines.get(0).substring(0, 8))));
        ScrollView sv = main.findViewById(R.id.scrollview);
        // Scrolling by the content's full height reaches the bottom, which must bring in the other
        // five rows.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        assertTrue(Stand.waitFor(() -> codes().split(",").length == 20));
    }
}
