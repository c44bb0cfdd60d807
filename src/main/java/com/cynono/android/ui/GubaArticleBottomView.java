/*
 * Creates the collect button in code, so the layout needs no button of its own;
 * setOnCollectClickListener forwards the click handler to that button.
 */
package com.cynono.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/** The bar under an article, with its collect (收藏) button. */
public class GubaArticleBottomView extends LinearLayout {
	private final Button mCollect;

	public GubaArticleBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCollect = new Button(context);
		mCollect.setText("收藏");
		addView(mCollect);
	}

	public void setOnCollectClickListener(View.OnClickListener l) {
		mCollect.setOnClickListener(l);
	}
}
