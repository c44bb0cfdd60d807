/*
 * Adapter over the caller's name list, which it reorders in place for the column editor grid.
 * canMove marks the positions DragGrid may pick up or drop on, counting
 * InfoNewEditColumnFragment.LOCK_COUNT from the front and LAST_ONE from the end. getView shows the
 * delete mark on those positions only while InfoNewEditColumnFragment.isDeleting is set.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.tv.R;
import com.elveza.gpad.news.fragment.InfoNewEditColumnFragment;

import java.util.ArrayList;

/**
 * The cells of the user's columns, on the caller's list: the first LOCK_COUNT are fixed and the last
 * ("") is the empty slot; while deleting, the others show a ×.
 */
public class DragAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<String> mNames;

	public DragAdapter(Context context, ArrayList<String> names) {
		mContext = context;
		mNames = names;
	}

	/** Whether the column at this place may be moved or deleted. */
	boolean canMove(int position) {
		// If LOCK_COUNT were 2 and LAST_ONE 1, then of 6 names only positions 2, 3 and 4 could
		// move.
		return position >= InfoNewEditColumnFragment.LOCK_COUNT && position < mNames.size() - InfoNewEditColumnFragment.LAST_ONE;
	}

	void move(int from, int to) {
		// Removes and then inserts at to: moving 2 to 4 in [a,b,c,d,e] gives [a,b,d,e,c].
		mNames.add(to, mNames.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.column_item_selector, parent, false);
		}
		((TextView) view.findViewById(R.id.tvColumnName)).setText(mNames.get(position));
		TextView del = (TextView) view.findViewById(R.id.tvColumnAdd);
		// The add cell of the layout is reused as the delete mark.
		del.setText("×");
		// Visibility is set on every bind, because a recycled cell keeps the last one it had.
		del.setVisibility(InfoNewEditColumnFragment.isDeleting && canMove(position) ? View.VISIBLE : View.GONE);
		return view;
	}
}
