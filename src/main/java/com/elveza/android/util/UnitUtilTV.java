/*
 * Converts between density-independent pixels and physical pixels using the display density of an
 * application-wide context. It also builds a text dump of DisplayMetrics fields and shows the
 * startup and current metrics together in a long Toast.
 */
package com.elveza.android.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.elveza.android.tv.PadApplication;

public class UnitUtilTV
{
	/**
	 * Read once when the class initialises; both conversions fetch density from it on every call
	 * rather than caching the scale.
	 */
	static Context context = PadApplication.getMyApp();
	public static int dip2px(float dipValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5f before the int cast rounds non-negative results to nearest: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5 instead of truncating to 4.
		return (int) (dipValue * scale + 0.5f);
	}

	public static float px2dip(int pxvalue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// No rounding, the result stays a float: 45px at density 1.5 gives 30.0.
		return pxvalue / scale;
	}

	public static void showScreenFeature(Context context)
	{
		// Startup metrics held in PadApplication.defaultDisplayMetrics come first, then a dashed
		// separator, then the metrics of the given context.
		Toast.makeText(context, UnitUtilTV.getDisplayMetricsString(PadApplication.defaultDisplayMetrics)
				+ "\n--------\n" + getCurrentDisplayMetricsString(context), Toast.LENGTH_LONG).show();
	}

	public static String getCurrentDisplayMetricsString(Context context)
	{
		// 获取屏幕像素信息
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return getDisplayMetricsString(dm);
	}

	public static String getDisplayMetricsString(DisplayMetrics dm)
	{
		// Each field becomes one "name=value" line ending in a newline.
		StringBuilder info = new StringBuilder("density=" + dm.density + "\n");
		info.append("densityDpi=" + dm.densityDpi + "\n");
		info.append("scaledDensity=" + dm.scaledDensity + "\n");
		info.append("heightPixels=" + dm.heightPixels + "\n");
		info.append("widthPixels=" + dm.widthPixels + "\n");
		info.append("ydpi=" + dm.ydpi + "\n");
		info.append("xdpi=" + dm.xdpi + "\n");
		return info.toString();
	}
}
