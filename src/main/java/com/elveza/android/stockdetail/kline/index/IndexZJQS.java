/*
 * Adds up big buys minus big sells (buffer rows 6 and 7) bar by bar, as an int with no decimals.
 * For example, bar differences of +50, -20 and +10 give 50, 30 and 40.
 */
package com.elveza.android.stockdetail.kline.index;

/** 资金趋势 (money trend): the running sum of big-order buys less big-order sells, in hands. */
public class IndexZJQS extends Index {
	IndexZJQS(android.graphics.Rect area) {
		super(area, 8, "资金趋势");
	}

	@Override
	int valueDec(int dec) {
		return 0;
	}

	@Override
	int[][] compute(int[][] buf, int length) {
		int[][] v = new int[1][length];
		for (int i = 0; i < length; i++) {
			// Each value builds on the previous one, so the value at a bar depends on every bar
			// before it.
			v[0][i] = (i > 0 ? v[0][i - 1] : 0) + buf[i][6] - buf[i][7];
		}
		return v;
	}
}
