/*
 * Drives the news list adapters directly, without an activity, to check how each one draws rows. A
 * read article id is first written to the clicked-news database through DatabaseHelper. The
 * adapters consult that record while building a row. Each test then compares the text and colour
 * of a read row with those of an unread one.
 */
package com.elveza.gpad.news.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;
import com.elveza.android.view.sliding.NewsOnScrollListView;
import com.elveza.gpad.news.bean.NewsInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewsAdaptersTest {
    /**
     * One application context serves the database helper, the adapters and every list built in
     * these tests.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mySimpleAdapterDrawsItsThreeRowStylesWithReadRowsDimmed() {
        // Only "302101" and "302201" are recorded as clicked, so the first row of each list is the
        // read one and the second is unread.
        DatabaseHelper db = new DatabaseHelper(c);
        db.insertClicked("302101");
        db.close();
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (String id : new String[] { "302101", "302102" }) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("infoCode", id);
            m.put("infoTitle", "标题" + id);
            m.put("simTitle", "摘要");
            m.put("infoShowTime", "2025-12-12 09:05");
            rows.add(m);
        }
        // Title colours for each of the three styles, indexed by style: a read title is always
        // drawn in a darker shade than an unread one.
        int[] read = { Color.rgb(75, 120, 178), Color.rgb(100, 100, 100), Color.rgb(100, 100, 100) };
        int[] unread = { Color.rgb(100, 159, 238), Color.rgb(181, 181, 181), Color.rgb(181, 181, 181) };
        for (int style = 0; style < 3; style++) {
            // A fresh adapter is built for each style so that one style's setting cannot carry
            // into the next pass.
            MySimpleAdapter adapter = new MySimpleAdapter(c, rows, R.layout.info_listitem, new String[0], new int[0]);
            adapter.setStyle(style);
            ListView list = new ListView(c);
            list.setAdapter(adapter);
            View readRow = adapter.getView(0, null, list), row = adapter.getView(1, null, list);
            assertEquals(read[style], ((TextView) readRow.findViewById(R.id.listitem_title)).getCurrentTextColor());
            assertEquals(unread[style], ((TextView) row.findViewById(R.id.listitem_title)).getCurrentTextColor());
            assertEquals("标题302102", text(row, R.id.listitem_title));
            // Style 1 keeps only the hour and minute after the space in the show time; styles 0
            // and 2 show the whole stored string.
            assertEquals(style == 1 ? "09:05" : "2025-12-12 09:05", text(row, R.id.listitem_time));
        }
        // setStyle is never called on this adapter, so this checks the default style's content
        // colour for the read row.
        assertEquals(Color.rgb(100, 100, 100), ((TextView) new MySimpleAdapter(c, rows, R.layout.info_listitem, new String[0], new int[0])
                .getView(0, null, new ListView(c)).findViewById(R.id.listitem_content)).getCurrentTextColor());
        // Dropping the show-time key checks that a row without a time still gets built and titled.
        rows.get(1).remove("infoShowTime");
        assertEquals("标题302102", text(new MySimpleAdapter(c, rows, R.layout.info_listitem, new String[0], new int[0]).getView(1, null, new ListView(c)),
                R.id.listitem_title));
    }

    @Test
    public void gridViewNewsAdapterHasOneCellPerName() {
        String[] names = { "要闻", "滚动", "自选" };
        GridView grid = new GridView(c);
        grid.setAdapter(new GridViewNewsAdapter(names, c));
        // The count equals the length of the names array, one cell per name, in the same order.
        assertEquals(3, grid.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(grid.getAdapter().getView(i, null, grid), R.id.tvColumnName));
        }
    }

    @Test
    public void realTimeNewsAdapterRedrawsARecycledReadRowByTheNewItemsOwnStyle() {
        DatabaseHelper db = new DatabaseHelper(c);
        db.insertClicked("302201");
        db.close();
        ArrayList<NewsInfoBean> news = new ArrayList<NewsInfoBean>();
        for (String[] n : new String[][] { { "302201", "1", "0" }, { "302202", "快讯", "1" } }) {
            NewsInfoBean b = new NewsInfoBean();
            b.setNewsid(n[0]);
            b.setType(n[1]);
            b.setTitlestyle(n[2]);
            b.setShowtime("2025-12-12 09:05:00");
            b.setDigest("内容" + n[0]);
            news.add(b);
        }
        NewsOnScrollListView list = new NewsOnScrollListView(c, null);
        RealTimeNewsAdapter adapter = new RealTimeNewsAdapter(list, news, c, (parent, view, position, id) -> { });
        // Row 0 is the clicked id, so its digest text is greyed to 0xffaaaaaa.
        View row = adapter.getView(0, null, list);
        assertEquals(0xffaaaaaa, ((TextView) row.findViewById(R.id.tvContent)).getCurrentTextColor());
        // The grey row is passed back as the convertView for the unread item. The content turning
        // white shows that the colour is reset from the new item, not left over from the recycled
        // view.
        row = adapter.getView(1, row, list);
        assertEquals(0xffffffff, ((TextView) row.findViewById(R.id.tvContent)).getCurrentTextColor());
        assertEquals(news.get(1), adapter.getItem(1));
    }
}
