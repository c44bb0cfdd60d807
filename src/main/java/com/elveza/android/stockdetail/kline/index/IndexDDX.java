/*
 * Gives DDX per bar as ratio(big buys - big sells, volume), read from buffer rows 6, 7 and 5, and
 * draws it as columns. For example, 300 - 100 over 10000 gives 200, shown as 2.00.
 */
package com.elveza.android.stockdetail.kline.index;

/** DDX: big-order buys less big-order sells, in % of the volume, per bar. */
public class IndexDDX extends Index {
	IndexDDX(android.graphics.Rect area) {
		super(area, 9, "DDX");
	}

	@Override
	boolean columns() {
		return true;
	}

	@Override
	int[][] compute(int[][] buf, int length) {
		int[][] v = new int[1][length];
		for (int i = 0; i < length; i++) {
			// The subtraction is done in long so it cannot overflow int.
			v[0][i] = ratio((long) buf[i][6] - buf[i][7], buf[i][5]);
		}
		return v;
	}
}
