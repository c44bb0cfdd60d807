/*
 * Shows at most the first six InfoModel items as numbered plain-text lines, each in an
 * equal-weight cell of an EqualAdapter. A title is coloured darker grey when its info URL appears
 * among the strings DatabaseHelper.query returned, and lighter grey otherwise. Those strings are
 * read once in the constructor and never reloaded, so later reads show only in a new adapter.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;
import com.elveza.gpad.ui.EqualAdapter;

import java.util.List;

public class MyTopNewsAdapter extends EqualAdapter {
	private List<InfoModel> mlist;
	private Context mContext;
	private LayoutInflater mInflater;

	public MyTopNewsAdapter(Context context, List<InfoModel> list) {
		mContext = context;
		mlist = list;
		mInflater = LayoutInflater.from(mContext);

		dbHelper = new DatabaseHelper(context);
		if (null != dbHelper.query()) {
			if (dbHelper.query().length > 0)
				count = dbHelper.query();
		}
		dbHelper.close();
	}

	@Override
	public float getWeight(int postion) {
		// Every cell gets weight 1, so the visible items share space evenly.
		return 1;
	}

	@Override
	public int getCount() {
		// Caps the list at six: ten items give 6, four items give 4.
		return mlist.size() < 6 ? mlist.size() : 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_listitem_topnews,
					null);
		}
		if (mlist == null) {
			convertView = null;
		} else {
			TextView titleView = (TextView) convertView
					.findViewById(R.id.listitem_content);

			// The concatenation turns a null title into the text "null" instead of throwing, and
			// fromHtml(...).toString() strips the markup.
			String contentStr = Html.fromHtml("" + mlist.get(position).getInfoTitle())
					.toString();
			// The sum is done before the string joins, so position 0 gives "1." and position 5
			// gives "6.".
			titleView.setText(position + 1 + "." + contentStr);

			if (null != count) {
				if (count.length > 0) {
					for (int i = 0; i < count.length; i++) {
						if (count[i] != null) {
							// Read state is keyed on the info URL here, not on a code or id.
							if (count[i].equals(mlist.get(position).getInfoUrl())) {
								isClicked = true;
								break;
							}
						}
					}
				}
			}

			if (isClicked) {
				titleView.setTextColor(Color.argb(255, 100, 100, 100));
			} else {
				titleView.setTextColor(Color.argb(255, 181, 181, 181));
			}
			// Resets the shared flag so the next row starts unread.
			isClicked = false;
		}
		return convertView;
	}

	private boolean isClicked;
	private DatabaseHelper dbHelper;

	private String[] count;

}
