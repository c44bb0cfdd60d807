/*
 * Shows F9Fragment and F10Fragment, each for its own stock, and reads back the page that each one
 * loads into its WebView. show puts the Stock under the "stock" argument key. It then commits the
 * fragment at once into a freshly set-up activity, so the fragment's view exists when show
 * returns.
 */
package com.elveza.gpad.quote.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.elveza.android.berlin.Stock;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class KLineFragmentTest {
    @Before
    public void setUp() throws Exception {
        // Stand.start() runs before each test, ahead of any fragment being shown.
        Stand.start();
    }

    private static <T extends Fragment> T show(T f, Stock stock) {
        Bundle b = new Bundle();
        b.putSerializable("stock", stock);
        f.setArguments(b);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so getView() is usable as soon as show returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    @Test
    public void f9AndF10ShowTheirPagesOfTheStock() throws Exception {
        F9Fragment f9 = show(new F9Fragment(), new Stock("SH600000", "浦发银行"));
        F10Fragment f10 = show(new F10Fragment(), new Stock("HK00700", "腾讯控股"));
        // Both pages load independently, so the wait covers both before either is checked.
        assertTrue(Stand.waitFor(() -> page(f9) != null && page(f10) != null));
        assertTrue(page(f9), page(f9).contains("浦发银行(SH600000) F9"));
        assertTrue(page(f10), page(f10).contains("腾讯控股(HK00700) F10 公司简介"));
    }

    private static String page(F9Fragment f) {
        // page accepts the F10 fragment as well, so F10Fragment is assignable to F9Fragment; its
        // view is cast to a WebView.
        ShadowWebView.LoadDataWithBaseURL l = shadowOf((WebView) f.getView()).getLastLoadDataWithBaseURL();
        return l == null ? null : l.data;
    }
}
