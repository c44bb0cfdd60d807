/*
 * Runs each job of the main activity from a cold start through App.start, the way a user does,
 * against the stub server and the Market quote data. The helpers share the main activity and read
 * whatever popup the app showed last, so each step has to open its popup before reading it. Work
 * posted to the main looper runs only when idle() is called. Work on background threads is polled
 * with Stand.waitFor. The tests cover tabs, the splash, search backed by two stock tables, the
 * logo and Menu popups, speed testing, swipes, shortcuts and signed-in state.
 */
package com.elveza.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.fragment.HomeFragment;
import com.elveza.gpad.mocha.fragment.PadGlobalStockFragment;
import com.elveza.gpad.mocha.fragment.PadHSBKFragment;
import com.elveza.gpad.mocha.fragment.PadHSIndexFragment;
import com.elveza.gpad.mocha.fragment.PadRankingFragment;
import com.elveza.gpad.mocha.fragment.SelfStockMainFragment;
import com.elveza.gpad.news.fragment.NewsInfoFragmentNew;
import com.elveza.gpad.setting.SettingActivity;
import com.elveza.gpad.speed.NSMInPadActivity;
import com.elveza.gpad.ui.fragment.FragmentChart;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;
import com.infocollection.PhoneInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import stubs.Market;
import stubs.Shell;
import stubs.StubServer;

/** The main screen's jobs, each run from the start as a user does. */
@RunWith(RobolectricTestRunner.class)
public class TVMainActivityTest {
    private final PadApplication app = (PadApplication) RuntimeEnvironment.getApplication();
    /**
     * Set by each test that needs the main screen; tests about the splash or a second activity
     * leave it unset.
     */
    private TVMainActivity main;

    private static void idle() {
        // Clicks and fragment changes post their work to the main looper, and this runs it to
        // completion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PopupWindow popup() {
        // The search, logo and Menu popups are all found this way, so the latest one opened is the
        // one read.
        return shadowOf(app).getLatestPopupWindow();
    }

    private ListView list(int id) {
        return (ListView) popup().getContentView().findViewById(id);
    }

    /**
     * Formats the last price from the quote data the same way the screen shows it, for example
     * 1750.5 becomes "1750.50", so tab content can be matched as text.
     */
    private String price(String code) {
        return String.format("%.2f", Market.get(code).last);
    }

    /** Types into the search popup and waits for its worker to show the result. */
    private void search(String input) throws Exception {
        // Clicking the title search box opens the search popup, which has its own text field.
        main.findViewById(R.id.ui_searchtext).performClick();
        idle();
        View pop = popup().getContentView();
        ((TextView) pop.findViewById(R.id.tv_search_nothing)).setText("");
        // Both result signals are cleared before typing, so the wait below cannot pass on what the
        // previous search left behind.
        pop.findViewById(R.id.lv_search_list).setVisibility(View.GONE);
        ((EditText) pop.findViewById(R.id.ui_searchtext)).setText(input);
        // The worker either shows the result list or writes a hint, and either one ends the wait.
        assertTrue(Stand.waitFor(() -> pop.findViewById(R.id.lv_search_list).getVisibility() == View.VISIBLE
                || ((TextView) pop.findViewById(R.id.tv_search_nothing)).length() > 0));
    }

    /** The hint, or the code and name of each result row. */
    private String shown() {
        View pop = popup().getContentView();
        // The hint comes first in brackets; when there are results the hint is empty and the
        // string starts with "[]".
        StringBuilder sb = new StringBuilder(App.texts(pop.findViewById(R.id.tv_search_nothing)).toString());
        ListView results = (ListView) pop.findViewById(R.id.lv_search_list);
        // Rows are read only while the list is visible, so a hidden list from an earlier search
        // adds nothing.
        for (int i = 0; results.getVisibility() == View.VISIBLE && i < results.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position.
            View row = results.getAdapter().getView(i, null, results);
            sb.append(((TextView) row.findViewById(R.id.tv_search_stock_id)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.tv_search_stock_name)).getText());
        }
        return sb.toString();
    }

    /** The Menu key's settings popup. */
    private ListView settings() {
        // The Menu key opens the settings popup, which has to happen again before every row click
        // because a click closes it.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        return list(R.id.setting_list);
    }

    private Intent click(ListView rows, int position) {
        // Clicking a row with a null view still reaches the list's item listener.
        rows.performItemClick(null, position, position);
        // Returns the activity the row started, or null when the row started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTabOpensItsFragmentFilledFromTheStandIn() throws Exception {
        main = App.start();
        // The stock has to be in the self list before its tab opens, or that tab would have no
        // price to show.
        app.addToSelfStockList(new String[] { "SH600519", "贵州茅台" });
        // Each entry holds the tab button id, the fragment class that must fill the tab area, and
        // a text that must appear once data arrives; home comes last so the loop ends on the
        // starting tab.
        Object[][] tabs = { { R.id.btn_selfstock, SelfStockMainFragment.class, price("SH600519") },
                { R.id.btn_hsph, PadRankingFragment.class, "中国石油" }, { R.id.btn_hsindex, PadHSIndexFragment.class, price("SH000300") },
                { R.id.btn_hsbk, PadHSBKFragment.class, "家电行业" }, { R.id.btn_cjtt, NewsInfoFragmentNew.class, "宽基ETF成交活跃，沪深300ETF成交额居前。" },
                { R.id.btn_qqsc, PadGlobalStockFragment.class, "日经225" }, { R.id.btn_home, HomeFragment.class, "中国石油" } };
        for (Object[] tab : tabs) {
            main.findViewById((Integer) tab[0]).performClick();
            idle();
            Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.tabcontent);
            assertEquals(tab[1], f.getClass());
            // The failure message lists what the fragment did show, to tell missing data from a
            // wrong fragment.
            assertTrue(tab[2] + " in " + App.texts(f.getView()), Stand.waitFor(() -> App.texts(f.getView()).contains(tab[2])));
        }
    }

    @Test
    public void theSplashLeftAndResumedWithinItsDelayOpensTheMainScreenOnce() throws Exception {
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Two seconds into the splash delay, leaving and coming back must not schedule a second
        // launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Exactly one start: the first read gets the main screen, and the second finds nothing
        // left to start.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchFindsByCodeNameOrPinyinAndOpensTheChart() throws Exception {
        main = App.start();
        // An empty input gives the prompt hint, and an unknown one gives the no-data hint; neither
        // shows a list.
        search("");
        assertEquals("[请输入内容]", shown());
        search("无此股");
        assertEquals("[查无数据]", shown());
        // Pinyin letters and a part of the name must both find the same single row.
        search("gzmt");
        assertEquals("[]SH600519 贵州茅台", shown());
        search("茅台");
        assertEquals("[]SH600519 贵州茅台", shown());
        ListView results = list(R.id.lv_search_list);
        // Row clicks are handled on the row view itself, so the row is built and clicked directly.
        results.getAdapter().getView(0, null, results).performClick();
        idle();
        // Choosing a stock closes the popup and puts the chart into the detail area, carrying the
        // Stock as its "stock" argument.
        assertTrue(!popup().isShowing());
        Fragment chart = main.getSupportFragmentManager().findFragmentById(R.id.detail_frame);
        assertEquals("SH600519", ((Stock) chart.getArguments().getSerializable("stock")).getStockNum());
        assertTrue(chart instanceof FragmentChart);
    }

    @Test
    public void backupTableServesWhileTheStandInsTableIsFetched() throws Exception {
        // Removing the stock from the main table means only the backup table can answer the first
        // search.
        StockQueryHelper.openDatabase(app).execSQL("DELETE FROM stock WHERE code=?", new Object[] { "600000" });
        CountDownLatch release = new CountDownLatch(1);
        String key = "update.example/sj/androidtv/stocktable";
        StubServer.Page table = StubServer.PAGES.get(key);
        // The stock table download is held on the latch, so the updater stays busy while the first
        // search runs.
        StubServer.PAGES.put(key, (uri, body) -> {
            try {
                release.await();
            } catch (InterruptedException e) {
            }
            return table.answer(uri, body);
        });
        main = App.start();
        search("浦发");
        // This result can only come from the backup table, because the main table no longer has
        // the row.
        assertEquals("[]SH600000 浦发银行", shown());
        // The backup row is removed before the download is released, so the second hit must come
        // from the freshly fetched main table.
        StockQueryHelper.openDatabaseBackUp(app).execSQL("DELETE FROM stock WHERE code=?", new Object[] { "600000" });
        StubServer.PAGES.put(key, table);
        release.countDown();
        // The search is repeated only after the updater reports it is no longer updating.
        assertTrue(Stand.waitFor(() -> !StockTableUpdater.getInstance(app).isInUpdate()));
        search("浦发");
        assertEquals("[]SH600000 浦发银行", shown());
    }

    @Test
    public void logoPopupShowsTheVersionAndADoubleTapTheServers() throws Exception {
        main = App.start();
        // Type 4 being measured is awaited so the server list the popup reports is already filled.
        assertTrue(Stand.waitFor(() -> EmNetManager.getInstance().getCurrentServerInfo(4) != null));
        main.findViewById(R.id.icon_title_imgview).performClick();
        ListView rows = list(R.id.setting_list);
        idle();
        View row = rows.getChildAt(0);
        assertEquals("[版本号：1.0]", App.texts(row).toString());
        // A row click followed by two touch downs is the double tap that makes the popup report
        // its servers in a toast.
        rows.performItemClick(row, 0, 0);
        for (int i = 0; i < 2; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
        // Stand.start gives the stub server's port, which is the address each measured server line
        // must carry.
        String address = "127.0.0.1:" + Stand.start();
        String toast = ShadowToast.getTextOfLatestToast();
        for (String type : new String[] { "linux", "windows", "history" }) {
            // (?s) lets .* span the toast's newlines; each type needs its own line with the
            // address and a lag in milliseconds in brackets.
            assertTrue(toast, toast.matches("(?s).*\n" + type + ":本地:" + address + "\\[\\d+ms\\].*"));
        }
    }

    @Test
    public void serverTimeAndClientAddressAreKept() throws Exception {
        PhoneInfo.setIP("");
        main = App.start();
        assertTrue(Stand.waitFor(() -> PhoneInfo.sIP.equals("127.0.0.1")));
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        // The stored day is read in GMT+08:00; in any other zone the date can differ near
        // midnight.
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        assertEquals(day.format(new Date()), main.getSharedPreferences("log_info", 0).getString("log_date", ""));
    }

    @Test
    public void pppppp_offersTheSpeedTestWhichMeasuresTheStandIn() throws Exception {
        main = App.start();
        // Typing pppppp into search raises the speed test question instead of searching.
        search("pppppp");
        AlertDialog ask = null;
        // Several dialogs may be showing, so the question is picked out by its message.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "是否开始新服务器测速?".equals(shadowOf((AlertDialog) d).getMessage())) {
                ask = (AlertDialog) d;
            }
        }
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NSMInPadActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the speed test activity
        // is built from that intent by hand.
        NSMInPadActivity nsm = Robolectric.buildActivity(NSMInPadActivity.class, intent).setup().get();
        String address = "127.0.0.1:" + Stand.start();
        assertTrue(Stand.waitFor(() -> App.texts(nsm.getWindow().getDecorView()).toString().contains("linux: 本地:" + address + "[")));
    }

    @Test
    public void fastRightSwipeClearsTheDetailStackAndBackQuits() throws Exception {
        main = App.start();
        // Opening a chart pushes one entry onto the detail back stack.
        CustomFragmentManger.openChartFragment(true, main.getSupportFragmentManager(), "chart", new Stock("SH600000", "600000", "浦发银行", 1));
        idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // A 600-pixel move to the right within 100 ms counts as the fast right swipe that empties
        // the back stack.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 400, 300, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 700, 300, 0));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        // With the stack empty, Back has nothing to pop and finishes the main activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutToTheSplashIsRequestedOnce() throws Exception {
        main = App.start();
        // A second main activity is created to prove the shortcut is requested once, not once per
        // launch.
        Robolectric.buildActivity(TVMainActivity.class).setup();
        int installs = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                installs++;
                // The shortcut must open the splash activity, not the main screen.
                assertEquals(WelcomeActivity.class.getName(), ((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
            }
        }
        assertEquals(1, installs);
    }

    @Test
    public void menuKeyOpensTheSettingsWhoseRowsDoWhatTheySay() throws Exception {
        main = App.start();
        ListView rows = settings();
        idle();
        // The first text is the popup's heading; the row positions clicked below count from the
        // row after it.
        assertEquals("[设置, 登录, 注册, 意见反馈, 系统评分, 检测更新, 系统帮助]", App.texts(popup().getContentView()).toString());
        // A click starts the activity for its row and also closes the popup.
        assertEquals(LoginActivity.class.getName(), click(rows, 0).getComponent().getClassName());
        assertTrue(!popup().isShowing());
        assertEquals(SettingActivity.RegistrationManager, click(settings(), 1).getStringExtra("setting_id"));
        // The rating row opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), click(settings(), 3).getDataString());
        // An empty setting_id still starts the settings activity, for the help row.
        assertEquals("", click(settings(), 5).getStringExtra("setting_id"));
    }

    @Test
    public void signedInTheUnreadCountIsKeptAndTheDeviceRegistered() throws Exception {
        // These preferences mark a signed-in user, so the start fetches the unread count and
        // registers the device.
        app.getSharedPreferences("eastmoney", 0).edit().putBoolean("PassFlag", true).putString("Uid", "10001").putString("nickname", "测试用户").commit();
        main = App.start();
        assertTrue(Stand.waitFor(() -> app.getSharedPreferences("eastmoney", 0).getInt("superscriptcnt", 0) == 4));
        // The device id has two parts joined by "__": the first is the key the server stores
        // under, and the second follows the user id in the stored value.
        String[] device = NotificationService.getDeviceId(app).split("__");
        assertTrue(Stand.waitFor(() -> ("10001," + device[1]).equals(Shell.DEVICES.get(device[0]))));
        // Signed in, the Menu list has more rows than the seven listed when signed out, which is
        // why position 7 exists.
        assertEquals(SettingActivity.LayOffManager, click(settings(), 7).getStringExtra("setting_id"));
    }
}
