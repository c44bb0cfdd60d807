/*
 * Scroll view that stops intercepting touches while its DragGrid holds a column, so the grid keeps
 * the gesture. With no grid set, it behaves as a plain ScrollView.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/** Scroll view of the column editor that leaves the touches to its column grid while a column is dragged. */
public class MyScrollView extends ScrollView {
	private DragGrid mGrid;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView lv) {
	}

	public void setGridView(DragGrid grid) {
		mGrid = grid;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a column is dragged, super is not asked at all and false is returned.
		return (mGrid == null || !mGrid.isDragging()) && super.onInterceptTouchEvent(ev);
	}
}
