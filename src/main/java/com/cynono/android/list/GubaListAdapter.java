/*
 * Binds the post list it was given, by reference, to rows inflated from guba_list_item; the list's
 * owner changes the list and calls notifyDataSetChanged.
 */
package com.cynono.android.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.cynono.android.guba.model.GubaArticle;
import com.elveza.android.tv.R;

/** Rows of forum posts: the title (pinned ones marked), then author, time, reads and replies. */
public class GubaListAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<GubaArticle> mList;

	public GubaListAdapter(Context context, List<GubaArticle> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent but not attached (false), because the ListView attaches
			// rows itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.guba_list_item, parent, false);
		}
		// Both text views are set on every call because the view may be recycled; leaving one
		// unset would show another post's text.
		GubaArticle a = mList.get(position);
		((TextView) convertView.findViewById(R.id.guba_title)).setText((a.top ? "[置顶] " : "") + a.title);
		((TextView) convertView.findViewById(R.id.guba_info)).setText(a.user + "    " + a.time + "    阅读 " + a.click
				+ "    评论 " + a.reply);
		// e.g. a post with 35 reads and 2 replies has an info line ending "阅读 35    评论 2".
		return convertView;
	}
}
