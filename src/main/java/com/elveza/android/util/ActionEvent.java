/*
 * Builds analytics event ids per table column and sort direction.
 */
package com.elveza.android.util;

/** Analytics event ids. */
public class ActionEvent {
	public static class TV {
		/** Sort events by [column][sortType 0 descending, 1 ascending]: self-stock table and sector table. */
		public static final String[][] zd_zx = ids("tv.zx.sort.", 8), zd_bk = ids("tv.hsbk.sort.", 20);

		private static String[][] ids(String prefix, int columns) {
			String[][] a = new String[columns][];
			// Row i is {prefix+i+".down", prefix+i+".up"}; for example, ids("tv.zx.sort.",
			// 8)[3][1] is "tv.zx.sort.3.up".
			for (int i = 0; i < columns; i++) a[i] = new String[] { prefix + i + ".down", prefix + i + ".up" };
			return a;
		}
	}
}
