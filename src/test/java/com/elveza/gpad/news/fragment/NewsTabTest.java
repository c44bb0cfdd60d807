/*
 * Opens the 头条 tab through the main activity, as a user would, and checks the news pages behind
 * it. These are the 要闻 headlines with their footer paging and cache, and the flash list with
 * pull-to-refresh and polling. The article page covers font, collect and back, and the extra
 * columns hold the column editor and self-stock announcements. Items are added to the News and
 * StubServer helpers before the UI is touched. Each check then waits on the expected rows.
 */
package com.elveza.gpad.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.view.sliding.AbSlidingTabView;
import com.elveza.android.view.sliding.NewsCollectCache;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import stubs.News;
import stubs.StubServer;

/** The 头条 tab from the start: 要闻, 滚动, the article page and the columns the tab view holds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTabTest {

    /**
     * The column preference is written before 头条 is tapped, so the tab reads it while it builds
     * its extra columns. An empty string means no extra columns.
     */
    private static TVMainActivity news(String columns) throws Exception {
        TVMainActivity main = App.start();
        main.getSharedPreferences("base64", 0).edit().putString("EXTRA_COLUMNS", columns).commit();
        main.findViewById(R.id.btn_cjtt).performClick();
        Stand.waitFor(() -> main.findViewById(R.id.gridview_yw) != null);
        return main;
    }

    private static boolean shows(View v, String text) {
        return App.texts(v).contains(text);
    }

    private static String text(TVMainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The extra column at this place of the (hidden) tab view, hosted by its pager. */
    private static MyBaseFragment column(TVMainActivity main, int i) {
        // The tab view's pager is hidden, so its fragment is fetched by asking the pager adapter
        // to instantiate the item at that position.
        ViewPager pager = ((AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView)).getViewPager();
        return (MyBaseFragment) pager.getAdapter().instantiateItem(pager, i);
    }

    @Test
    public void headlinesFooterBringsTheOlderPageAndTheFirstPageOpensFromTheCache() throws Exception {
        TVMainActivity main = news("");
        ListView list = (ListView) main.findViewById(R.id.gridview_yw);
        // Position 21 is the clickable footer, so the first page fills the other 21 positions.
        assertTrue(Stand.waitFor(() -> list.getCount() == 22 && shows(list, "多只ETF成交额放大")));
        assertTrue(shows(list, "宽基ETF成交活跃，沪深300ETF成交额居前。"));
        assertTrue(shows(list, "12-15 15:40"));
        // Tapping the footer fetches the older page, which raises the count from 22 to 29.
        list.getAdapter().getView(21, null, list).performClick();
        assertTrue(Stand.waitFor(() -> list.getCount() == 29));
        list.setSelection(28);
        assertTrue(Stand.waitFor(() -> shows(list, "央行公布11月金融数据")));
        // Each further footer tap ends with the more button visible again, so the footer keeps
        // offering more after a load.
        for (int i = 0; i < 2; i++) {
            View footer = list.getAdapter().getView(28, null, list);
            footer.performClick();
            assertTrue(Stand.waitFor(() -> footer.findViewById(R.id.moreButton).getVisibility() == View.VISIBLE));
        }
        ShadowConnectivityManager net = shadowOf(main.getSystemService(ConnectivityManager.class));
        NetworkInfo on = main.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, the footer tap leaves the more button visible at once; the
        // assertion runs right after the click.
        net.setActiveNetworkInfo(null);
        View footer = list.getAdapter().getView(28, null, list);
        footer.performClick();
        assertEquals(View.VISIBLE, footer.findViewById(R.id.moreButton).getVisibility());
        // The saved network info is put back so that the reload below can use it.
        net.setActiveNetworkInfo(on);

        TVMainActivity next = App.start();
        // The server address is set to an unreachable port. A second activity can then fill the
        // headline list with the same 22 rows only from what the first run cached.
        EmNetHelper.sServerAddress = "127.0.0.1:1";
        try {
            next.findViewById(R.id.btn_cjtt).performClick();
            assertTrue(Stand.waitFor(() -> next.findViewById(R.id.gridview_yw) != null
                    && ((ListView) next.findViewById(R.id.gridview_yw)).getCount() == 22
                    && shows(next.findViewById(R.id.gridview_yw), "多只ETF成交额放大")));
        } finally {
            // Runs in finally so that Stand.start() follows the address change even when the
            // assertion above fails.
            Stand.start();
        }
    }

    @Test
    public void flashListReloadsOnAPullAndWhenTheCountFindsNewerItems() throws Exception {
        TVMainActivity main = news("");
        ListView list = (ListView) main.findViewById(R.id.lvNewsTest);
        // The flash list holds 21 positions once its first load is shown.
        assertTrue(Stand.waitFor(() -> list.getCount() == 21 && shows(list, "宽基ETF成交活跃，沪深300ETF成交额居前。")));
        // Scrolling away from the top is what shows the time tip, which must carry text.
        list.setSelection(3);
        TextView tip = (TextView) main.findViewById(R.id.txt_time_tip);
        assertTrue(Stand.waitFor(() -> tip.getVisibility() == View.VISIBLE && tip.length() > 0));
        // The pull gesture below is only acted on when the list is back at its first row.
        list.setSelection(0);
        assertTrue(Stand.waitFor(() -> list.getFirstVisiblePosition() == 0));
        // The item is added before the pull, so the refresh it starts can return it.
        News.add("710050\t302150\t2025-12-15 16:00:00\t100\t1\t0\t2\t0\t证券时报\t两融余额回升\t两融余额连续三日回升。");
        // A down at y 20, moves to 60, 100 and 300, then an up at 300: a downward drag long enough
        // to trigger the refresh.
        for (int[] m : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 100 },
                { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        // The refreshing label is checked straight after the up event, before any wait.
        assertTrue(shows(list, "正在刷新..."));
        assertTrue(Stand.waitFor(() -> shows(list, "两融余额连续三日回升。")));

        // No gesture follows this item. It has to reach the list through the tab's own check for
        // newer items.
        News.add("710051\t302151\t2025-12-15 16:10:00\t100\t2\t0\t2\t0\t证券时报\t北向资金净买入\t北向资金尾盘加速流入。");
        assertTrue(Stand.waitFor(() -> shows(list, "北向资金尾盘加速流入。")) || Stand.waitFor(() -> shows(list, "北向资金尾盘加速流入。")));
    }

    @Test
    public void aFlashRowOpensItsArticleWithFontBackCollectAndTurnsGrey() throws Exception {
        TVMainActivity main = news("");
        ListView list = (ListView) main.findViewById(R.id.lvNewsTest);
        assertTrue(Stand.waitFor(() -> list.getChildCount() > 3));
        // The flash list fragment sits in the child fragment manager of the fragment tagged
        // "NEWS", in the add_items2 container.
        FragmentTabRealtime flash = (FragmentTabRealtime) main.getSupportFragmentManager().findFragmentByTag("NEWS")
                .getChildFragmentManager().findFragmentById(R.id.add_items2);
        // List child 2 is the row for arrayNews index 1, so its fields are what the article page
        // must show.
        NewsInfoBean item = flash.arrayNews.get(1);
        StubServer.Page pages = StubServer.PAGES.get("newsapi.example");
        CountDownLatch paused = new CountDownLatch(1);
        // Every request to this host now blocks on the latch. This holds the article load until
        // after the activity has been paused.
        StubServer.PAGES.put("newsapi.example", (u, b) -> {
            try {
                paused.await();
            } catch (InterruptedException e) {
            }
            // The answer is then delegated unchanged to the saved page handler.
            return pages.answer(u, b);
        });
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is paused while the article request is blocked, and only then is the
        // request let through.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        paused.countDown();
        // The title still arrives, so a reply that lands while the activity is paused is applied.
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.tv_content_title) != null && text(main, R.id.tv_content_title).equals(item.getSimtitle())));
        // The original handler goes back before the resume, so later requests are no longer
        // blocked.
        StubServer.PAGES.put("newsapi.example", pages);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(main, R.id.tv_sub_title).startsWith(item.getShowtime()));
        WebView web = (WebView) main.findViewById(R.id.info_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(item.getDigest()));
        assertEquals("A-", text(main, R.id.btn_content_font));
        // One tap switches the font: the page reloads with a URL containing mainContentNormal, and
        // the label flips from A- to A+.
        main.findViewById(R.id.btn_content_font).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("mainContentNormal"));
        assertEquals("A+", text(main, R.id.btn_content_font));

        View collect = ((ViewGroup) main.findViewById(R.id.view_bottom)).getChildAt(0);
        // The first tap on the bottom bar's first child collects the article and the second
        // removes it. Each time, the toast and NewsCollectCache agree.
        collect.performClick();
        assertTrue(Stand.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(new NewsCollectCache(main).isCached(item.getNewsid()));
        collect.performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new NewsCollectCache(main).isCached(item.getNewsid()));

        main.findViewById(R.id.btn_content_back).performClick();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.tv_content_title) == null));
        // After back, the opened row's digest is grey, while the other read row's show time stays
        // white.
        assertEquals(0xffaaaaaa, ((TextView) list.getChildAt(2).findViewById(R.id.tvContent)).getCurrentTextColor());
        assertEquals(0xffffffff, ((TextView) list.getChildAt(1).findViewById(R.id.tvShowTime)).getCurrentTextColor());

        // Only contentApi answers with an empty JSON object. Every other path keeps its normal
        // answer, so the list itself still loads.
        StubServer.PAGES.put("newsapi.example", (u, b) -> u.getPath().contains("contentApi") ? "{}".getBytes("UTF-8") : pages.answer(u, b));
        try {
            list.getChildAt(1).performClick();
            assertTrue(Stand.waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            // The handler is restored in finally so that later tests see normal answers.
            StubServer.PAGES.put("newsapi.example", pages);
        }
    }

    @Test
    public void theColumnEditorAddsAColumnWhoseRowsOpenTheirArticles() throws Exception {
        TVMainActivity main = news("");
        ((AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView)).getBtnMore().performClick();
        Stand.waitFor(() -> main.findViewById(R.id.btnSure) != null);
        // Tapping every entry in group 0 that shows 债券 selects that column.
        ViewGroup group = (ViewGroup) main.findViewById(R.id.llGroup0);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (shows(group.getChildAt(i), "债券")) {
                group.getChildAt(i).performClick();
            }
        }
        // btnSure is tapped twice before the editor is expected to close.
        main.findViewById(R.id.btnSure).performClick();
        main.findViewById(R.id.btnSure).performClick();
        Stand.waitFor(() -> main.findViewById(R.id.btnSure) == null);
        // The chosen column is saved as its name followed by "&", the same form that news("自选&")
        // writes.
        assertEquals("债券&", main.getSharedPreferences("base64", 0).getString("EXTRA_COLUMNS", null));

        // Pager position 2 is the new column, after the tab's first two.
        FragmentTabBase tab = (FragmentTabBase) column(main, 2);
        assertTrue(Stand.waitFor(() -> tab.arrayNews.size() == 2));
        tab.adapterNews.getView(1, null, (ViewGroup) tab.getView()).performClick();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.tv_content_title) != null && text(main, R.id.tv_content_title).equals("国债期货全线收跌")));
    }

    @Test
    public void selfStockNewsPagesThroughTheAnnouncementsOfTheSelfStocksFivePagesAtMost() throws Exception {
        // Ids rise with i, so announcement 109 is the newest of the 110, and 110 is more than five
        // pages of 20 can hold.
        for (int i = 0; i < 110; i++) {
            News.addStock((82000100 + i) + "\tSZ000725\t1\t20251210\t090000\t证券时报\t公告" + i + "\t正文");
        }
        TVMainActivity main = news("自选&");
        // The self stock is added after the tab opens, and its announcements are what the column
        // pages through.
        PadApplication.getMyApp().addToSelfStockList(new String[] { "SZ000725", "京东方A" });
        SelfStockNewsFragment self = (SelfStockNewsFragment) column(main, 2);
        ListView list = self.mPullListView;
        // Page 1 loads on its own. Pages 2 to 5 are each asked for by tapping the footer, the last
        // adapter position, which raises the count by 20.
        for (int page = 1; page <= 5; page++) {
            final int n = page * 20;
            if (page > 1) {
                assertEquals(1, list.getFooterViewsCount());
                list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
            }
            assertTrue(Stand.waitFor(() -> self.mAdapter.getCount() == n));
        }
        assertEquals("[公告]京东方A: 公告109", ((TextView) self.mAdapter.getView(0, null, list).findViewById(R.id.listitem_title)).getText().toString());
        // After five pages the count is 100 and the footer is gone, even though 10 announcements
        // remain.
        assertEquals(0, list.getFooterViewsCount());
    }
}
