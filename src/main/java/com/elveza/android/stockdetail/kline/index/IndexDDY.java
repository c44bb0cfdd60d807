/*
 * Gives DDY per bar as ratio(sell orders - buy orders, sell + buy orders), read from buffer rows 9
 * and 8, and draws it as columns. For example, 60 and 40 give 20 / 100 = 2000, shown as 20.00.
 */
package com.elveza.android.stockdetail.kline.index;

/** DDY: sell orders less buy orders, in % of all orders, per bar. */
public class IndexDDY extends Index {
	IndexDDY(android.graphics.Rect area) {
		super(area, 10, "DDY");
	}

	@Override
	boolean columns() {
		return true;
	}

	@Override
	int[][] compute(int[][] buf, int length) {
		int[][] v = new int[1][length];
		for (int i = 0; i < length; i++) {
			v[0][i] = ratio((long) buf[i][9] - buf[i][8], buf[i][9] + buf[i][8]);
		}
		return v;
	}
}
