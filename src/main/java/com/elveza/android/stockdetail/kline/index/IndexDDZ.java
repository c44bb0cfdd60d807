/*
 * Gives DDZ per bar as ratio(big buys - big sells, big buys + big sells), read from buffer rows 6
 * and 7, and draws it as columns. For example, 300 and 100 give 200 / 400 = 5000, shown as 50.00.
 */
package com.elveza.android.stockdetail.kline.index;

/** DDZ: big-order buys less big-order sells, in % of all big orders, per bar. */
public class IndexDDZ extends Index {
	IndexDDZ(android.graphics.Rect area) {
		super(area, 11, "DDZ");
	}

	@Override
	boolean columns() {
		return true;
	}

	@Override
	int[][] compute(int[][] buf, int length) {
		int[][] v = new int[1][length];
		for (int i = 0; i < length; i++) {
			v[0][i] = ratio((long) buf[i][6] - buf[i][7], buf[i][6] + buf[i][7]);
		}
		return v;
	}
}
