/*
 * Base of the chart views; it holds their size and off-screen bitmap, which subclasses redraw in
 * paint().
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

/** Base of the chart views: their size and off-screen bitmap, redrawn by paint(). */
public abstract class AbsView extends View {
	protected int mWidth, mHeight;
	protected Bitmap bitmap;

	public AbsView(Context context) {
		super(context);
	}

	public AbsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void paint();
}
