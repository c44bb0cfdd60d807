/*
 * Computes indicators from IndexFactory on hand-built bar arrays and checks their final values.
 */
package com.elveza.android.stockdetail.kline.index;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    @Test
    public void bollIsTheTwentyBarAverageWithBandsTwoDeviationsAway() {
        int[][] buf = new int[25][10];
        for (int i = 0; i < 25; i++) {
            // Column 4 of each bar is the close, and bar i closes at i*10.
            buf[i][4] = i * 10;
        }
        int[][] v = IndexFactory.createIndex(new Rect(), 0).compute(buf, 25);
        // closes 50..240: mean 145, deviation 57.66
        assertArrayEquals(new int[] { 145, 260, 30 }, new int[] { v[0][24], v[1][24], v[2][24] });
    }

    @Test
    public void ddxIsTheNetBigOrdersShareOfTheVolume() {
        int[][] buf = { { 0, 0, 0, 0, 0, 1000, 300, 100, 0, 0 }, { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 } };
        // The DDX index (type 9) gives (300 - 100) / 1000 = 0.2, scaled by 10000 to 2000. The
        // empty second bar gives 0.
        assertArrayEquals(new int[] { 2000, 0 }, IndexFactory.createIndex(new Rect(), 9).compute(buf, 2)[0]);
    }
}
