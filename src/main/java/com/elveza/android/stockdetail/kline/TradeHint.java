/*
 * Draws two lines of text: a grey "date 买卖提示" line and, under it, the gold hint text. setHint must
 * run first to give the text and the left offset; until then the hint is empty.
 */
package com.elveza.android.stockdetail.kline;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.elveza.android.tv.R;

/** Draws the buy/sell hint of the selected K-line bar under its date. */
public class TradeHint {
	private String mHint = "";
	private int mLeft;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setHint(String hint, int marginLeft) {
		mHint = hint;
		// Adds five pixels of padding past the caller's margin.
		mLeft = marginLeft + 5;
	}

	public void draw(Canvas g, String date, Resources res, int width) {
		float size = res.getDimension(R.dimen.indication_textsize);
		paint.setTextSize(size);
		paint.setColor(0xFFC8C8C8);
		g.drawText(date + " 买卖提示", mLeft, size * 1.5f, paint);
		paint.setColor(0xFFFFD700);
		// breakText cuts the hint to the characters that fit between mLeft and five pixels short
		// of width, so a long hint is clipped to one line.
		g.drawText(mHint, 0, paint.breakText(mHint, true, width - mLeft - 5, null), mLeft, size * 3, paint);
	}
}
