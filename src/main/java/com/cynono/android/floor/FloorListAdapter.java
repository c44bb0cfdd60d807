/*
 * Adapts a list of parsed replies to plain TextViews, one numbered line per reply. The list is
 * held by reference, so the caller's later changes to it show after notifyDataSetChanged.
 */
package com.cynono.android.floor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynono.android.guba.model.GubaArticleReplyData;

import java.util.ArrayList;

/** The replies (floors) under an article, one line each. */
public class FloorListAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<GubaArticleReplyData> mData;

	public FloorListAdapter(Context context, ArrayList<GubaArticleReplyData> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly, so they rely
		// on being called only for positions below this count.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled views are reused; every row is a TextView created here, so the cast holds.
		TextView t = view == null ? new TextView(mContext) : (TextView) view;
		GubaArticleReplyData d = mData.get(position);
		// Floors count from 1: position 0 shows "1楼 user：text".
		t.setText((position + 1) + "楼 " + d.user + "：" + d.text);
		return t;
	}
}
