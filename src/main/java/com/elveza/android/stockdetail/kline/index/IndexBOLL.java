/*
 * Bollinger bands: three lines, the mean of the close (buffer row 4) over up to 20 bars, and that
 * mean plus and minus two standard deviations. Values are rounded to the ints of the price scale.
 */
package com.elveza.android.stockdetail.kline.index;

/** Bollinger bands: the 20-bar moving average of the close and two standard deviations above and below it. */
public class IndexBOLL extends Index {
	IndexBOLL(android.graphics.Rect area, int type) {
		super(area, type, "BOLL(20,2)");
	}

	@Override
	int valueDec(int dec) {
		// The value decimals are the prices' dec taken modulo 100.
		return dec % 100;
	}

	@Override
	int[][] compute(int[][] buf, int length) {
		int[][] v = new int[3][length];
		for (int i = 0; i < length; i++) {
			// The window is shorter at the start; for example, bar 5 uses bars 0..5, so n = 6.
			int from = Math.max(0, i - 19), n = i - from + 1;
			double sum = 0, sq = 0;
			for (int j = from; j <= i; j++) {
				sum += buf[j][4];
			}
			double mid = sum / n;
			for (int j = from; j <= i; j++) {
				sq += (buf[j][4] - mid) * (buf[j][4] - mid);
			}
			// This is the population deviation: it divides by n, not n - 1.
			double sd = Math.sqrt(sq / n);
			v[0][i] = (int) Math.round(mid);
			v[1][i] = (int) Math.round(mid + 2 * sd);
			v[2][i] = (int) Math.round(mid - 2 * sd);
		}
		return v;
	}
}
