/*
 * Base of the K-line indicators. A subclass supplies compute, which gives one int array per line
 * with one value per bar; it may also change valueDec and columns. draw computes over the bars
 * that exist, picks the bars that fit the area from offset, and scales them between their min and
 * max. It then writes the name with each line's last visible value and the hi and lo labels, and
 * draws either connected lines or red/green columns around zero.
 */
package com.elveza.android.stockdetail.kline.index;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.util.Drawer;

/**
 * A K-line index drawn in its area over the visible bars. Buffer rows: date, open, high, low, close,
 * volume, big-order buy, big-order sell (hands), buy orders, sell orders.
 */
public abstract class Index {
	/**
	 * Colour by line number, so compute may return at most three lines.
	 */
	private static final int[] COLORS = { 0xFFFFFFFF, 0xFFFFD700, 0xFFFF00FF };
	protected final Rect area;
	private final int type;
	private final String name;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Index(Rect area, int type, String name) {
		this.area = area;
		this.type = type;
		this.name = name;
		// Uses a 12 sp text size, taken from the system's scaled density.
		paint.setTextSize(12 * Resources.getSystem().getDisplayMetrics().scaledDensity);
	}

	public int getIndexType() {
		return type;
	}

	/** The index's lines over the first length bars: [line][bar]. */
	abstract int[][] compute(int[][] buf, int length);

	/** Digits after the point of the values; dec is the prices'. */
	int valueDec(int dec) {
		return 2;
	}

	/** Whether the one line is drawn as red/green columns from zero. */
	boolean columns() {
		return false;
	}

	/** a * 100% / b, scaled by 100. */
	static int ratio(long a, long b) {
		// Gives 0 when b is zero. For example, a = 3 and b = 200 give 3 * 10000 / 200 = 150, which
		// formats as 1.50 with two decimals. The product is done in long before the int cast.
		return b == 0 ? 0 : (int) (a * 10000 / b);
	}

	public void draw(Canvas g, int[][] buf, int offset, int length, int kLineWidth, int dec, int totalCount) {
		// Only bars that actually exist are computed: the smaller of length and totalCount.
		int[][] v = compute(buf, Math.min(length, totalCount));
		// The visible bar count is area width / kLineWidth. For example, width 300 and kLineWidth
		// 6 give 50 bars; with offset 10 and only 40 computed bars, end is 40.
		int end = Math.min(v[0].length, offset + area.width() / kLineWidth);
		if (offset >= end) {
			return;
		}
		// In columns mode the range starts at 0, so zero always lies inside it and the baseline
		// can be drawn.
		long lo = columns() ? 0 : Integer.MAX_VALUE, hi = columns() ? 0 : Integer.MIN_VALUE;
		for (int[] line : v) {
			for (int i = offset; i < end; i++) {
				lo = Math.min(lo, line[i]);
				hi = Math.max(hi, line[i]);
			}
		}
		// A flat series would make hi - lo zero and divide by it below; widening by one avoids
		// that.
		if (hi == lo) {
			hi++;
		}
		// The plot starts one text height plus 4 px below the area top, leaving room for the label
		// line.
		float ts = paint.getTextSize(), top = area.top + ts + 4, h = area.bottom - 2 - top;
		dec = valueDec(dec);
		StringBuilder label = new StringBuilder(name);
		for (int[] line : v) {
			// The label shows each line's value at the last visible bar, not the last computed
			// one.
			label.append("  ").append(Drawer.formatPrice(line[end - 1], dec));
		}
		paint.setColor(0xFFC8C8C8);
		g.drawText(label.toString(), area.left + 4, area.top + ts, paint);
		g.drawText(Drawer.formatPrice((int) hi, dec), 2, top + ts / 2, paint);
		g.drawText(Drawer.formatPrice((int) lo, dec), 2, top + h, paint);
		// zero is the y of value 0, used as the column baseline. The column half-width is at least
		// 1 px even for very thin bars.
		float zero = top + hi * h / (hi - lo), half = Math.max(1, kLineWidth / 2 - 1);
		for (int k = 0; k < v.length; k++) {
			paint.setColor(COLORS[k]);
			for (int i = offset; i < end; i++) {
				float x = area.left + (i - offset) * kLineWidth + kLineWidth / 2f;
				float y = top + (hi - v[k][i]) * h / (hi - lo);
				if (columns()) {
					paint.setColor(v[k][i] >= 0 ? 0xFFFF3232 : 0xFF00E600);
					g.drawRect(x - half, Math.min(y, zero), x + half, Math.max(y, zero) + 1, paint);
				} else if (i > offset) {
					// Each line segment joins the previous bar's value to this one, so the first
					// visible bar only starts the line.
					g.drawLine(x - kLineWidth, top + (hi - v[k][i - 1]) * h / (hi - lo), x, y, paint);
				}
			}
		}
	}

	/** reason 0: the code has no such index; 1: it is only given on the daily K-line. */
	public void drawNoIndexHint(Canvas g, byte reason) {
		paint.setColor(0xFFA0A0A0);
		paint.setTextAlign(Paint.Align.CENTER);
		g.drawText(reason == 0 ? "该品种暂无" + name + "指标" : name + "指标仅支持日K线", area.centerX(), area.centerY(), paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
