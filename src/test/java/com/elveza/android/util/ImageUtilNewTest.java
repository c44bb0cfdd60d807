/*
 * Sets up ImageUtilNew with a loading picture and an error picture, then loads two URLs from the
 * stub server into image views through Picasso. The served picture and the error drawable decode
 * to different heights, so the height of each view's bitmap tells which one ended up shown.
 */
package com.elveza.android.util;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elveza.android.tv.R;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilNewTest {
    @Test
    public void aPictureLoadsThroughPicassoAfterInitAndAMissingOneShowsTheErrorPicture() throws Exception {
        ImageUtilNew.init(RuntimeEnvironment.getApplication(), R.drawable.news_loading_list, R.drawable.guba_icon_default_head);
        // Two separate views are used, so one load's result cannot replace the other's.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication()), missing = new ImageView(RuntimeEnvironment.getApplication());
        ImageUtilNew.loadToImageView("http://newsimg.example/pic.png", view);
        ImageUtilNew.loadToImageView("http://newsimg.example/none.png", missing);
        assertTrue(Stand.waitFor(() -> height(view) == 12 && height(missing) == 32));
    }

    private static int height(ImageView v) {
        // Any drawable that is not a bitmap gives 0, so the wait keeps polling while a view still
        // has no picture.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getHeight() : 0;
    }
}
