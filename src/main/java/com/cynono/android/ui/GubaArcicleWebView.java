/*
 * A WebView that calls a listener from onSizeChanged whenever its new height is positive, passing
 * the new width and height.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The article's web view; it tells when its content has been laid out with a height. */
public class GubaArcicleWebView extends WebView {
	public interface OnMeasuredSizeCompleted {
		void completed(int width, int height);
	}

	private OnMeasuredSizeCompleted mListener;

	public GubaArcicleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasuredSizeCompleted(OnMeasuredSizeCompleted l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Zero heights are skipped, the listener fires again on every later resize with a positive
		// height, and nothing happens while no listener is set.
		if (h > 0 && mListener != null) {
			mListener.completed(w, h);
		}
	}
}
