/*
 * Lays out every adapter row at once as a direct child, sized by weight rather than scrolled.
 * setAdapter rebuilds the children, and each row's click goes to the listener held at click time,
 * so setOnItemClickListener may come before or after setAdapter.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A list that does not scroll: its rows share its length by their weights; each row is focusable and clickable. */
public class EqualListView extends LinearLayout {
	public interface OnItemClickListener {
		void onItemClick(EqualListView viewGroup, View view, int position);
	}

	private OnItemClickListener mListener;

	public EqualListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}

	/**
	 * Drops all old rows first; getView always gets null as convertView, so no view is reused.
	 */
	public void setAdapter(EqualAdapter adapter) {
		removeAllViews();
		boolean vertical = getOrientation() == VERTICAL;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy of i, so each row's listener reports its own index.
			final int position = i;
			View row = adapter.getView(i, null, this);
			row.setFocusable(true);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(EqualListView.this, v, position);
					}
				}
			});
			// Size 0 along the orientation plus a weight splits the length by weight: weights 1
			// and 3 give the rows 25% and 75%.
			addView(row, new LayoutParams(vertical ? LayoutParams.MATCH_PARENT : 0, vertical ? 0 : LayoutParams.MATCH_PARENT, adapter.getWeight(i)));
		}
	}
}
