/*
 * Opens FragmentChart through the title bar's search for several codes and checks what each part
 * of the chart draws. It covers the header, the right-hand quote panel, the minute and K-line
 * views, the news lists, the self-stock button, guba and live updates. Expected values come from
 * Market quotes and the stocknews.tsv file, so the assertions follow that data. Drawn text is read
 * by rendering a view onto a shadowed canvas. The chart and main fields carry state between the
 * helpers within one test.
 */
package com.elveza.gpad.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.stockdetail.view.controller.MinuteFragment;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.quote.fragment.FTSVolumnFragment;
import com.elveza.testutil.App;
import com.elveza.testutil.SelfList;
import com.elveza.testutil.Stand;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Market;
import stubs.StubServer;

/** FragmentChart opened as a user does, from the title bar's search, for each kind of code. */
@RunWith(RobolectricTestRunner.class)
public class FragmentChartTest {
    @Rule
    public SelfList selfList = new SelfList();
    /**
     * Set by each test before open() and read by every helper.
     */
    private TVMainActivity main;
    /**
     * The chart currently tagged "chart". open() replaces it and the view helpers read from it.
     */
    private FragmentChart chart;

    /** Types the input into the search popup and taps the first result once it shows. */
    private void open(String input) throws Exception {
        FragmentChart before = chart;
        main.findViewById(R.id.ui_searchtext).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.ui_searchtext)).setText(input);
        ListView list = pop.findViewById(R.id.lv_search_list);
        assertTrue(Stand.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0
                && App.texts(list.getChildAt(0)).toString().contains(input)));
        list.getChildAt(0).performClick();
        // A new instance, not the same one as before, is required, so a second open() waits for
        // its own chart even when the same tag is reused.
        assertTrue(Stand.waitFor(() -> (chart = (FragmentChart) main.getSupportFragmentManager().findFragmentByTag("chart")) != before
                && chart.getView() != null));
    }

    private <T extends View> T view(int id) {
        return chart.getView().findViewById(id);
    }

    private List<String> header() {
        // The header is every text under the back button's parent, in layout order.
        return App.texts((View) view(R.id.btn_go_back).getParent());
    }

    private static String f(double v) {
        return String.format("%.2f", v);
    }

    private static ShadowCanvas draw(View v) {
        // The bitmap is at least 1 by 1 because a view that is not yet laid out has zero size,
        // which createBitmap rejects.
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    private static List<String> drawn(View v) {
        // drawn lists every text drawn on the canvas, in drawing order.
        ShadowCanvas c = draw(v);
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < c.getTextHistoryCount(); i++) {
            t.add(c.getDrawnTextEvent(i).text);
        }
        return t;
    }

    private Fragment right() {
        return chart.getChildFragmentManager().findFragmentById(R.id.rightml);
    }

    /** Column col (6 title, 7 text) of the stand-in's items of that code and kind (0 news, 1 announcements, 2 reports), newest first. */
    private static List<String> items(String code, String kind, int col) throws Exception {
        List<String> t = new ArrayList<String>();
        for (String l : Files.readAllLines(new File(StubServer.DATA, "stocknews.tsv").toPath())) {
            String[] f = l.split("\t");
            // Lines with fewer than eight fields are skipped, so col 7 can always be read.
            if (f.length > 7 && f[1].equals(code) && f[2].equals(kind)) {
                t.add(f[col]);
            }
        }
        return t;
    }

    /** The titles of the list's rows, then its footer's text. */
    private static List<String> rows(ListView lv) {
        List<String> t = new ArrayList<String>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View title = lv.getChildAt(i).findViewById(R.id.listitem_title);
            // A row without listitem_title is the footer, so all of its text is taken.
            t.add(App.texts(title != null ? title : lv.getChildAt(i)).toString());
        }
        return t;
    }

    private static List<String> rows(List<String> titles, String footer) {
        List<String> t = new ArrayList<String>();
        for (String s : titles) {
            // Each entry is bracketed to match the toString of a one-item list from App.texts. For
            // example, a title "x" gives "[x]".
            t.add("[" + s + "]");
        }
        t.add("[" + footer + "]");
        return t;
    }

    @Test
    public void aStockShowsItsQuoteMinutesFiveLevelsAndDailyCandlesWithTheCursor() throws Exception {
        main = App.start();
        open("600000");
        Market.Quote q = Market.get("SH600000");
        assertTrue(Stand.waitFor(() -> header().equals(Arrays.asList("返回", "浦发银行", "600000", f(q.last), f(q.change()),
                f(q.rate()) + "%", "K线", "加自选"))));
        assertTrue(right() instanceof BaojiaGroupFragment);
        List<String> levels = new ArrayList<String>();
        long[] v = q.minuteVolumes();
        for (int i = 0; i < 10; i++) {
            // Sell 5 down to sell 1, then buy 1 to buy 5, each priced last plus (5 - i) / 100. i =
            // 0 gives last + 0.05, i = 5 gives last itself and i = 9 gives last - 0.04. Each
            // volume is divided by 100.
            levels.addAll(Arrays.asList((i < 5 ? "卖" : "买") + "五四三二一一二三四五".charAt(i), f(q.last + (5 - i) / 100.0), "" + v[231 + i] / 100));
        }
        // Replacing "]" with "," turns the expected list into a prefix. For example, "[a, b]"
        // becomes "[a, b," which starts "[a, b, c]". The panel may draw more after the levels.
        assertTrue(Stand.waitFor(() -> drawn(right().getView()).toString().startsWith(levels.toString().replace("]", ","))));

        TextView sw = view(R.id.btn_switch_minute_or_kline);
        sw.performClick();
        assertEquals("分时", sw.getText().toString());
        double[][] bars = q.days(120);
        double hi = 0, lo = 1e9;
        // The scale expects the highest b[1] and the lowest b[2] over all 120 bars.
        for (double[] b : bars) {
            hi = Math.max(hi, b[1]);
            lo = Math.min(lo, b[2]);
        }
        List<String> scale = Arrays.asList(f(hi), f(lo));
        View[] k = new View[1];
        assertTrue(Stand.waitFor(() -> (k[0] = ((ViewGroup) view(R.id.kline_chart)).getChildAt(0)) != null
                && draw(k[0]).getRectPaintHistoryCount() == bars.length + 1 && drawn(k[0]).equals(scale)));
        assertTrue(k[0].getHeight() > view(R.id.kline_index).getHeight());
        ShadowCanvas.RectPaintHistoryEvent first = draw(k[0]).getDrawnRect(1);
        int[] at = new int[2];
        k[0].getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // Tapping the centre of a candle moves the cursor there, and the title ends with that
        // bar's close, b[3].
        float x = at[0] + (first.left + first.right) / 2, y = at[1] + k[0].getHeight() / 2;
        main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(((TextView) view(R.id.kline_title)).getText().toString().endsWith("收 " + f(bars[0][3])));
        assertEquals(View.VISIBLE, view(R.id.kline_date).getVisibility());
        RadioGroup indexes = view(R.id.kline_index_row);
        // The index row is switched to the button tagged "-1" before the next tap.
        indexes.check(indexes.findViewWithTag("-1").getId());
        ShadowCanvas.RectPaintHistoryEvent last = draw(k[0]).getDrawnRect(bars.length);
        x = at[0] + (last.left + last.right) / 2;
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
        ViewGroup box = view(R.id.kline_chart);
        // Narrowing the chart to a fifth of its width forces a relayout. The title must still show
        // the last bar's close afterwards.
        box.getLayoutParams().width = box.getWidth() / 5;
        box.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((TextView) view(R.id.kline_title)).getText().toString().endsWith("收 " + f(bars[bars.length - 1][3])));
        sw.performClick();
        assertEquals("K线", sw.getText().toString());
        assertTrue(Stand.waitFor(() -> chart.getChildFragmentManager().findFragmentById(R.id.charttabcontent) instanceof MinuteFragment));
    }

    @Test
    public void eachMarketGetsItsPanelAndItsLastPriceInTheHeader() throws Exception {
        main = App.start();
        // Each case is the search input, the code it resolves to and the panel class expected for
        // it.
        Object[][] cases = { { "000001", "SH000001", ZhishuGroupFragment.class }, { "0475", "BK0475", BkZhishuGroupFragment.class },
                { "00700", "HK00700", HKBaojiaFragment.class }, { "AAPL", "US|AAPL", USABaojiaFragment.class },
                { "HSI", "QQZS|HSI", GlobalBaojiaFragment.class }, { "040120", "SF040120", FTSVolumnFragment.class } };
        for (Object[] c : cases) {
            open((String) c[0]);
            Market.Quote q = Market.get((String) c[1]);
            assertTrue(c[1] + " " + header(), Stand.waitFor(() -> header().contains(f(q.last))));
            assertEquals(c[2], right().getClass());
            // The futures panel is checked for its last price, and every other panel for its high.
            String shown = f(c[2] == FTSVolumnFragment.class ? q.last : q.high);
            assertTrue(c[1] + " panel", Stand.waitFor(() -> drawn(right().getView()).contains(shown)));
        }
        open("000001");
        main.findViewById(R.id.zijin_button).performClick();
        assertTrue(Stand.waitFor(() -> drawn(right().getView()).contains("主力")));
        // The yanbao button is kept invisible for the 000001 code.
        assertEquals(View.INVISIBLE, view(R.id.btn_yanbao).getVisibility());
    }

    @Test
    public void newsTabsListTheStocksItemsPageOnOpenAnArticleMarkedReadAndComeBackFromTheCache() throws Exception {
        main = App.start();
        open("600000");
        ListView lv = view(R.id.listView);
        view(R.id.btn_gonggao).performClick();
        // Announcements are listed whole, ending with the all-loaded footer.
        assertTrue(Stand.waitFor(() -> rows(lv).equals(rows(items("SH600000", "1", 6), "(数据已全部加载)"))));
        view(R.id.btn_news).performClick();
        List<String> news = items("SH600000", "0", 6);
        // News shows only the first 10 items, with a load-more footer.
        assertTrue(Stand.waitFor(() -> rows(lv).equals(rows(news.subList(0, 10), "加载更多"))));
        // With the unreachable address the footer tap fails with a toast, and the 10 rows and
        // footer stay as they were.
        EmNetHelper.sServerAddress = "127.0.0.1:1";
        lv.getAdapter().getView(10, null, lv).findViewById(R.id.moreButton).performClick();
        assertTrue(Stand.waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()) && rows(lv).equals(rows(news.subList(0, 10), "加载更多"))));
        // After Stand.start() the same footer tap loads the rest of the news.
        Stand.start();
        lv.getAdapter().getView(10, null, lv).findViewById(R.id.moreButton).performClick();
        assertTrue(Stand.waitFor(() -> rows(lv).equals(rows(news, "(数据已全部加载)"))));

        lv.getChildAt(1).performClick();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.btnFont) != null));
        WebView web = main.findViewById(R.id.WebView01);
        String text = items("SH600000", "0", 7).get(1);
        assertTrue(Stand.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text)));
        // The article opens at 20px. One tap on the font button changes it to 24px and the label
        // from A+ to A-.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size:20px"));
        TextView font = main.findViewById(R.id.btnFont);
        assertEquals("A+", font.getText().toString());
        font.performClick();
        assertEquals("A-", font.getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("font-size:24px"));
        main.findViewById(R.id.btnclose).performClick();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.btnFont) == null));
        int read = main.getResources().getColor(R.color.clicked);
        // Only the opened row takes the clicked colour.
        assertEquals(read, ((TextView) lv.getChildAt(1).findViewById(R.id.listitem_title)).getCurrentTextColor());
        assertFalse(read == ((TextView) lv.getChildAt(0).findViewById(R.id.listitem_title)).getCurrentTextColor());

        open("600036");
        view(R.id.btn_news).performClick();
        TextView hint = view(R.id.textView);
        assertTrue(Stand.waitFor(() -> hint.isShown() && "该证券暂无新闻".equals(hint.getText().toString())));
        // The no-news hint must fit inside the list container's height.
        assertTrue(hint.getBottom() <= view(R.id.listview_container).getHeight());
        open("600000");
        view(R.id.btn_news).performClick();
        ListView cached = view(R.id.listView);
        // Coming back to 600000 gives 11 adapter entries at once, with no wait, and row 1 still
        // carries the read colour.
        assertEquals(11, cached.getAdapter().getCount());
        assertTrue(Stand.waitFor(() -> cached.getChildCount() > 1
                && read == ((TextView) cached.getChildAt(1).findViewById(R.id.listitem_title)).getCurrentTextColor()));
    }

    @Test
    public void theSelfStockButtonAddsAndRemovesAndBackClosesTheListThenTheChart() throws Exception {
        main = App.start();
        open("600000");
        TextView b = view(R.id.btn_add_or_del_selfstock);
        // The label alternates 加自选, 删自选, 加自选, and the stock is in the self list only after the
        // first tap.
        for (int i = 0; i < 3; i++) {
            String label = i == 1 ? "删自选" : "加自选";
            assertTrue(Stand.waitFor(() -> b.isEnabled() && b.getText().toString().equals(label)));
            assertEquals(i == 1, PadApplication.getMyApp().vecFreeStockHasStock("SH600000"));
            if (i < 2) {
                b.performClick();
            }
        }
        view(R.id.btn_gonggao).performClick();
        assertEquals(View.VISIBLE, view(R.id.listview_container).getVisibility());
        // The first back closes the news list and shows the chart again. The second removes the
        // chart fragment.
        view(R.id.btn_go_back).performClick();
        assertEquals(View.GONE, view(R.id.listview_container).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.kline_minute_container).getVisibility());
        view(R.id.btn_go_back).performClick();
        assertTrue(Stand.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("chart") == null));
    }

    @Test
    public void gubaRetriesAfterAFailurePagesOnTheFooterAndShowsANewPostFirstOnReturn() throws Exception {
        main = App.start();
        open("600000");
        LinearLayout g = view(R.id.Gubalayout);
        TextView hint = view(R.id.textView);
        EmNetHelper.sServerAddress = "127.0.0.1:1";
        view(R.id.btn_guba).performClick();
        // A failed load shows a retry hint, and tapping the hint after Stand.start() loads the
        // posts.
        assertTrue(Stand.waitFor(() -> hint.isShown() && "加载失败，点击重试~".equals(hint.getText().toString())));
        Stand.start();
        hint.performClick();
        // Child 0 is the pinned post and child 10 is the footer. Tapping the footer brings the
        // count from 11 to 13.
        assertTrue(Stand.waitFor(() -> g.getChildCount() == 11));
        assertEquals("[置顶] 【吧规】文明发言，理性讨论", App.texts(g.getChildAt(0)).get(0));
        g.getChildAt(10).performClick();
        assertTrue(Stand.waitFor(() -> g.getChildCount() == 13));
        assertEquals("低估值银行股还能拿多久", App.texts(g.getChildAt(12)).get(0));

        open("300750");
        view(R.id.btn_guba).performClick();
        // A code with no posts leaves a single child.
        assertTrue(Stand.waitFor(() -> ((LinearLayout) view(R.id.Gubalayout)).getChildCount() == 1));
        view(R.id.btn_guba_post).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("SZ300750", ((Stock) intent.getSerializableExtra("stock")).getStockNum());
        FragGubaProjPostActivity post = Robolectric.buildActivity(FragGubaProjPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.guba_post_title)).setText("电池龙头");
        ((EditText) post.findViewById(R.id.guba_post_text)).setText("长期看好");
        post.findViewById(R.id.guba_post_send).performClick();
        assertTrue(Stand.waitFor(post::isFinishing));
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // The pause and resume are run twice, and both times the new post is first, with two
        // children.
        for (int i = 0; i < 2; i++) {
            in.callActivityOnPause(main);
            in.callActivityOnResume(main);
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout rows = view(R.id.Gubalayout);
            assertEquals(2, rows.getChildCount());
            assertEquals("电池龙头", App.texts(rows.getChildAt(0)).get(0));
        }
        open("000001");
        view(R.id.btn_guba).performClick();
        assertTrue(Stand.waitFor(() -> ((LinearLayout) view(R.id.Gubalayout)).getChildCount() == 1
                && App.texts(((LinearLayout) view(R.id.Gubalayout)).getChildAt(0)).get(0).equals("指数缩量整理，等方向选择")));
    }

    @Test
    public void whileTheMarketIsOpenTheChartFollowsTheStandInEvery10Seconds() throws Exception {
        main = App.start();
        // The server time is set before the chart opens, so the chart starts in the state it has
        // while the market is open.
        TimeManager.setServerTime(20251215, 100000);
        open("600000");
        Market.Quote q = Market.get("SH600000");
        double last = q.last;
        assertTrue(Stand.waitFor(() -> header().contains(f(last))));
        try {
            q.last = last + 0.5;
            // Index 16 is the buy-one price, third slot of the sixth level: 5 × 3 + 1. It equals
            // last because (5 - 5) / 100 is 0.
            assertTrue(Stand.waitFor(() -> header().contains(f(q.last)) && drawn(right().getView()).indexOf(f(q.last)) == 16));
        } finally {
            // The quote is restored in finally, so later tests see the original last price.
            q.last = last;
        }
    }
}
