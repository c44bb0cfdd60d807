/*
 * Checks the static readers that NewsInfoBean offers for a JSON news reply. parse builds the bean
 * list from LivesList, getAllCount returns AllCount as an int, and getMinId returns MinID as a
 * string. All three are gated on rc. A reply with rc 0 gives a null list, a count of 0 and an
 * empty id.
 */
package com.elveza.gpad.news.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoBeanTest {
    /**
     * The second entry has no showtime or titlestyle, so it shows what a bean holds for an absent
     * field.
     */
    private static final String REPLY = "{\"rc\":1,\"AllCount\":\"42\",\"MinID\":\"9001\",\"LivesList\":["
            + "{\"id\":\"7\",\"newsid\":\"n7\",\"simtitle\":\"标题\",\"showtime\":\"2026-12-15 09:30:00\",\"titlestyle\":\"2\"},"
            + "{\"id\":\"6\",\"newsid\":\"n6\",\"simtitle\":\"第二条\"}]}";

    @Test
    public void readsTheListPagingAndCountOfANewsReply() {
        List<NewsInfoBean> list = NewsInfoBean.parse(REPLY);
        assertEquals(2, list.size());
        assertEquals("n7", list.get(0).getNewsid());
        assertEquals("2026-12-15 09:30:00", list.get(0).getShowtime());
        assertEquals("2", list.get(0).getTitlestyle());
        // A missing showtime is read as an empty string, not null.
        assertEquals("", list.get(1).getShowtime());
        // AllCount arrives as the string "42" and is returned as the number 42.
        assertEquals(42, NewsInfoBean.getAllCount(REPLY));
        assertEquals("9001", NewsInfoBean.getMinId(REPLY));
    }

    @Test
    public void aFailedReplyGivesNothing() {
        String failed = "{\"rc\":0,\"AllCount\":\"42\",\"MinID\":\"9001\",\"LivesList\":[]}";
        // rc 0 wins even though AllCount and MinID are present in the reply.
        assertNull(NewsInfoBean.parse(failed));
        assertEquals(0, NewsInfoBean.getAllCount(failed));
        assertEquals("", NewsInfoBean.getMinId(failed));
    }
}
