/*
 * Grid that tracks one picked-up position in mFrom, with -1 meaning none. A long press on a
 * position that DragAdapter allows sets it and consumes the press. While it is set, every touch is
 * swallowed. Lifting over an allowed position calls DragAdapter.move, and either way the drag then
 * ends.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/** Grid of the user's columns: a long press picks a column up, letting it go over another movable place moves it there. */
public class DragGrid extends GridView {
	private int mFrom = -1;

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter must be a DragAdapter, or the cast throws.
				mFrom = ((DragAdapter) getAdapter()).canMove(position) ? position : -1;
				return mFrom >= 0;
			}
		});
	}

	public boolean isDragging() {
		return mFrom >= 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFrom < 0) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			DragAdapter adapter = (DragAdapter) getAdapter();
			// A cancel, or a lift over a fixed cell, leaves the column where it was.
			if (ev.getAction() == MotionEvent.ACTION_UP && adapter.canMove(to)) {
				adapter.move(mFrom, to);
			}
			mFrom = -1;
		}
		// Returns true, so the grid keeps getting the gesture while a column is held.
		return true;
	}
}
