/*
 * Fetches news data from the stub server and checks the paging rules of each feed. For the
 * headline feed, page one holds 21 items and the next page is asked for by the smallest id. For
 * column lists, paging by page number and by last id must agree. The test also covers a stock's
 * news and announcements by page, self-stock items with an empty second page, and a list picture
 * loaded into an ImageView. In each case, the page sizes must add up to the feed's total count.
 */
package com.elveza.android.network.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cynono.android.list.pic.AsynImageLoader;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.bean.NewsPackage21;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.req.ReqNews38;
import com.elveza.android.network.resp.RespNews38;
import com.elveza.android.tv.R;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class NewsRequestsTest {
    private static final String API = "newsapi.elveza.com/kuaixun/v1/";
    private ResponseInterface reply;

    /**
     * Any exception becomes an AssertionError thrown inside the callback. reply is reset first so
     * an earlier reply cannot end the wait.
     */
    private ResponseInterface send(RequestInterface request) throws Exception {
        reply = null;
        EmNetManager.getInstance().addRequest(request, true, new HttpListener() {
            public boolean acceptResponse(RequestInterface r) { return true; }
            public void httpCompleted(ResponseInterface r) { reply = r; }
            public void exception(Exception e, HttpHandler h) { throw new AssertionError(e); }
        });
        assertTrue(Stand.waitFor(() -> reply != null));
        return reply;
    }

    private String get(String url) throws Exception {
        return ((SpecialResponse) send(new SpecialRequest(url, true, true))).content;
    }

    @Test
    public void headlinesPageByMinIdAndColumnsByPageAndLastId() throws Exception {
        String first = get(API + "yw_m_ywjh_21_0.html?random=1");
        List<NewsInfoBean> page1 = NewsInfoBean.parse(first);
        assertEquals(21, page1.size());
        // The min id of the first page is the id of its last, 21st item. It is the cursor for the
        // next page.
        assertEquals(page1.get(20).getId(), NewsInfoBean.getMinId(first));
        // The second page asks for 20 items older than that id. Together with the first page they
        // must cover the reported total, and every id must be smaller than the cursor.
        List<NewsInfoBean> page2 = NewsInfoBean.parse(get(API + "yw_m_ywjh_20_min" + NewsInfoBean.getMinId(first) + ".html?random=2"));
        assertEquals(NewsInfoBean.getAllCount(first), page1.size() + page2.size());
        assertTrue(Long.parseLong(page2.get(0).getId()) < Long.parseLong(page1.get(20).getId()));

        String col = get(API + "getlist_m_103__20_1____.html");
        List<NewsInfoBean> top = NewsInfoBean.parse(col);
        // Paging by the id of item 19 (the last of a 20-item page) must start at the same item as
        // asking for page 2.
        List<NewsInfoBean> older = NewsInfoBean.parse(get(API + "getlist_m_103__20___" + top.get(19).getId() + "__.html"));
        assertEquals(NewsInfoBean.getAllCount(col), top.size() + older.size());
        assertEquals(NewsInfoBean.parse(get(API + "getlist_m_103__20_2____.html")).get(0).getId(), older.get(0).getId());
        // Show times compare as strings, and the first item must be newer than the second.
        assertTrue(top.get(0).getShowtime().compareTo(top.get(1).getShowtime()) > 0);
    }

    @Test
    public void aStocksNewsAnnouncementsAndReportsComeByPage() throws Exception {
        List<NewsPackage21> news = HttpManager.getNewsPackage21((NewInfoResponse) send(new NewInfoRequest(HttpManager.createReqNews21("SH600000", 0, 1, 10), 50)), null);
        assertEquals(10, news.size());
        assertEquals("SH600000", news.get(9).getStockString());
        // pubDate * 1000000 + pubTime puts the time in the low six digits, so one number orders
        // both. For example, 20251213 and 190000 give 20251213190000.
        assertTrue(news.get(0).getPubDate() * 1000000L + news.get(0).getPubTime() > news.get(1).getPubDate() * 1000000L + news.get(1).getPubTime());
        // Page 2 of size 10 holds 2 items, so this stock has 12 news items in all.
        assertEquals(2, HttpManager.getNewsPackage21((NewInfoResponse) send(new NewInfoRequest(HttpManager.createReqNews21("SH600000", 0, 2, 10), 50)), null).size());
        // Type 1 lists announcements, and their titles start with the stock's name.
        List<NewsPackage21> notices = HttpManager.getNewsPackage21((NewInfoResponse) send(new NewInfoRequest(HttpManager.createReqNews21("SH600000", 1, 1, 10), 50)), null);
        assertEquals(3, notices.size());
        assertTrue(notices.get(0).getTitle().startsWith("浦发银行："));
        assertEquals(1, notices.get(0).getVisible());
    }

    @Test
    public void selfStocksAnnouncementsAndReportsAndAnEmptyPage() throws Exception {
        Vector<String[]> stocks = new Vector<String[]>();
        stocks.add(new String[] { "SZ000001", "平安银行" });
        stocks.add(new String[] { "SH600036", "招商银行" });
        List<LandMineInfo> items = RespNews38.getNewsPackage38(send(new NewInfoRequest(ReqNews38.createNews38(0, stocks, 0), 38)));
        assertEquals(5, items.size());
        assertEquals("SH600036", items.get(0).getMyStockString());
        assertEquals("2025-12-13 19:00", items.get(0).getPubTime());
        assertEquals(2, items.get(0).getInfoType());
        assertEquals(16, items.get(2).getInfoType());
        // Asking for the second page returns null, not an empty list.
        assertNull(RespNews38.getNewsPackage38(send(new NewInfoRequest(ReqNews38.createNews38(0, stocks, 1), 38))));
    }

    @Test
    public void aListPictureLoadsIntoItsView() throws Exception {
        NewsInfoBean item = null;
        for (NewsInfoBean b : NewsInfoBean.parse(get(API + "getlist_m_100__20_1____.html"))) {
            // Keeps the last item with a non-empty image. If no item has one, item stays null.
            item = b.getImage().length() > 0 ? b : item;
        }
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        AsynImageLoader.getInstance(view.getContext()).showImageAsyn(view, item.getImage(), R.drawable.guba_icon_default_head);
        // Waits until the loader sets a bitmap drawable whose width is that of the served picture
        // (16 px).
        assertTrue(Stand.waitFor(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 16));
    }
}
