/*
 * Tests the news center fragment, placed into the main screen's tab content by a fragment
 * transaction. It waits for the default category's list and the two six-row top-news boxes, then
 * opens a top headline and checks the title, the date line and the read headline's colour. It then
 * switches category and opens a list item, checking that the article body reaches the WebView
 * through loadDataWithBaseURL.
 */
package com.elveza.gpad.mocha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The news center: a list per category and the two top-news boxes, whose headline opens the SOAP article. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsInfoFragmentTest {

    /**
     * Empty string for a missing view, so waits can compare before the view exists.
     */
    private static String text(View v) {
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    @Test
    public void categoriesListTheirNewsAndATopHeadlineOpensItsArticle() throws Exception {
        TVMainActivity main = App.start();
        // Replaces whatever tab is shown with a fresh news fragment.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.tabcontent, new NewsInfoFragment()).commit();
        assertTrue(Stand.waitFor(() -> main.findViewById(R.id.newscenter_newslistcontent) != null
                && App.texts(main.findViewById(R.id.newscenter_newslistcontent)).contains("多只ETF成交额放大")));
        ViewGroup top = (ViewGroup) main.findViewById(R.id.listview_newscenter_cjxwph);
        assertTrue(Stand.waitFor(() -> top.getChildCount() == 6 && ((ViewGroup) main.findViewById(R.id.listview_newscenter_gpxwph)).getChildCount() == 6));
        // Top-box rows carry their rank, starting at 1, before the headline.
        assertEquals("1.多只ETF成交额放大", text(top.getChildAt(0)));
        top.getChildAt(0).performClick();
        assertTrue(Stand.waitFor(() -> text(main.findViewById(R.id.news_title)).equals("多只ETF成交额放大")));
        assertEquals("2025-12-15 15:40  基金周刊", text(main.findViewById(R.id.news_date_and_from)));
        // After the click the headline's text colour is 0xff646464.
        assertEquals(0xff646464, ((TextView) top.getChildAt(0)).getCurrentTextColor());

        main.findViewById(R.id.btn_newscenter_dpfx).performClick();
        View content = main.findViewById(R.id.newscenter_newslistcontent);
        // The new category's list must have replaced the old one, not been added to it.
        assertTrue(Stand.waitFor(() -> App.texts(content).contains("A股收评：沪指涨0.5%") && !App.texts(content).contains("多只ETF成交额放大")));
        ListView list = (ListView) ((ViewGroup) content).getChildAt(0);
        // Opens the first item through the list's item-click path, at position 0 with id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(Stand.waitFor(() -> text(main.findViewById(R.id.news_title)).equals("A股收评：沪指涨0.5%") && shadowOf((WebView) main.findViewById(R.id.WebView01))
                .getLastLoadDataWithBaseURL().data.contains("两市成交额较上一交易日略有萎缩，北向资金净买入。")));
    }
}
