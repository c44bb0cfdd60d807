/*
 * Converts dp to pixels with the screen density, rounding to nearest: density 1.5 and 3 dp give
 * 4.5 + 0.5, so 5 px.
 */
package com.cynono.android.app;

import android.content.Context;

/** dp to px conversion. */
public class PixelFormat {
	public static int formatDipToPx(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
