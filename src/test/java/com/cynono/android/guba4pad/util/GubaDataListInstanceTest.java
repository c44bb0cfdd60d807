package com.cynono.android.guba4pad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.tv.R;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GubaDataListInstanceTest {
    private int loads;

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    private GubaDataListInstance open(String gubaId) throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        GubaDataListInstance g = new GubaDataListInstance(a, () -> { }, GubaDataListInstance.TYPE_LIST_STOCK, gubaId, () -> loads++);
        assertTrue(Stand.waitFor(() -> loads == 1));
        return g;
    }

    private static String id(GubaDataListInstance g, int i) {
        return ((GubaArticle) g.getAdapter().getListAdapter().getItem(i)).id;
    }

    @Test
    public void pagesComePinnedFirstThenNewestAndTheFooterLoadsTheRest() throws Exception {
        GubaDataListInstance g = open("600000");
        assertEquals(10, g.getAdapter().getListAdapter().getCount());
        assertEquals(13, g.getmAllCount());
        assertEquals(1, g.getLastTopIndexArticle());
        assertEquals("1013", id(g, 1));
        g.getBottomLayout().performClick();
        assertTrue(Stand.waitFor(() -> loads == 2));
        assertTrue(g.isBottomRefresh());
        assertEquals(13, g.getAdapter().getListAdapter().getCount());
        assertEquals("1002", id(g, 12));
    }

    @Test
    public void aPostWrittenIsHandedOutOnceAndListedFirst() throws Exception {
        Intent intent = new Intent().putExtra("stock", new Stock("SZ000001", "平安银行"));
        FragGubaProjPostActivity post = Robolectric.buildActivity(FragGubaProjPostActivity.class, intent).setup().get();
        ((EditText) post.findViewById(R.id.guba_post_title)).setText("新帖");
        ((EditText) post.findViewById(R.id.guba_post_text)).setText("内容");
        post.findViewById(R.id.guba_post_send).performClick();
        assertTrue(Stand.waitFor(post::isFinishing));
        GubaArticle a = FragGubaProjPostActivity.getArticle();
        assertEquals("新帖", a.title);
        assertNull(FragGubaProjPostActivity.getArticle());
        assertEquals(a.id, id(open("000001"), 0));
    }

    @Test
    public void aFailedFirstPageLeavesNoAdapter() throws Exception {
        EmNetHelper.sServerAddress = "127.0.0.1:1";
        assertNull(open("600000").getAdapter().getListAdapter());
    }
}
