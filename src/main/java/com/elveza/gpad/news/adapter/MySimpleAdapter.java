/*
 * Lists news rows from a list of maps, picking one of three row layouts by style and colouring
 * each title by whether the item counts as read. Read state comes from the row's isClicked entry
 * when present, otherwise from matching infoCode against the strings DatabaseHelper.query returns;
 * those are loaded in the constructor and reloaded by notifyDataSetChanged(List) through
 * refreshDB. getView binds the HTML title, optional summary and time, then resets the shared
 * isClicked flag before the next row.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;

import java.util.List;
import java.util.Map;

public class MySimpleAdapter extends SimpleAdapter {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_SINGLE_LINE = 1;
	public static final int STYLE_MYSTOCK = 2;

	private int mStyle = STYLE_NORMAL;
	LayoutInflater mInflater;
	private List<Map<String, Object>> mData;
	private Context mContext;

	public MySimpleAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mData = data;

		// count is replaced only by a non-null, non-empty query result, so here it stays null when
		// the table has nothing.
		dbHelper = new DatabaseHelper(context);
		if (null != dbHelper.query()) {
			if (dbHelper.query().length > 0)
				count = dbHelper.query();
		}
		// The helper is closed right after reading, but the field stays non-null, which lets
		// refreshDB run later.
		dbHelper.close();

		Resources r = mContext.getResources();
		COLOR_TITLE = r.getColor(R.color.title);
		COLOR_SUBTITLE = r.getColor(R.color.sub_title_blue);
	}

	public void notifyDataSetChanged(List<Map<String, Object>> data) {
		this.mData = data;
		// Ids are reloaded before the redraw so the rebuilt rows already use the fresh read state.
		refreshDB();
		this.notifyDataSetChanged();
	}

	public void refreshDB() {
		// Each call opens a new helper and closes it; an empty result keeps the previous ids
		// instead of clearing them.
		if (dbHelper != null) {
			dbHelper = new DatabaseHelper(mContext);
			if (null != dbHelper.query()) {
				if (dbHelper.query().length > 0)
					count = dbHelper.query();

			}
			dbHelper.close();
		}
	}

	@Override
	public int getCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout is picked only when inflating, so a reused view keeps the layout it was
		// created with after setStyle changes.
		if (convertView == null) {
			if (mStyle == STYLE_SINGLE_LINE) {
				convertView = mInflater.inflate(
						R.layout.info_listitem_single_line, null);
			} else if (mStyle == STYLE_MYSTOCK) {
				convertView = mInflater.inflate(R.layout.info_listitem_mystock,
						null);
			} else {
				convertView = mInflater.inflate(R.layout.info_listitem, null);
			}
		}
		if (mData == null) {
			convertView = null;
		} else {
			// A failure here (a missing infoTitle or infoShowTime, a non-Boolean isClicked, or a
			// too-short time) is logged, and the row keeps what was bound before it.
			try {
				TextView titleView = (TextView) convertView
						.findViewById(R.id.listitem_title);
				TextView contentView = (TextView) convertView
						.findViewById(R.id.listitem_content);
				TextView timeView = (TextView) convertView
						.findViewById(R.id.listitem_time);
				
				String contentStr = mData.get(position).get("infoTitle")
						.toString();
				
				titleView.setText(Html
						.fromHtml(contentStr));

				if (mData.get(position).get("simTitle") != null) {
					// The summary is indented with two full-width spaces and followed by dots.
					contentView.setText("　　"
							+ mData.get(position).get("simTitle").toString()
							+ "······");
				}
				if (mStyle == STYLE_SINGLE_LINE) {
					String time = mData.get(position).get("infoShowTime")
							.toString();
					// Keeps the last five characters, so a time ending in 14:05 shows as 14:05.
					time = time.substring(time.length() - 5);
					timeView.setText(time);
				} else {
					timeView.setText(mData.get(position).get("infoShowTime")
							.toString());
				}
				// An explicit isClicked entry wins over the database lookup; otherwise infoCode is
				// scanned against count.
				if (mData.get(position).get("isClicked") != null) {
					isClicked = (Boolean) (mData.get(position)
							.get("isClicked"));
				} else {
					String infoCode = (String) mData.get(position).get(
							"infoCode");
					if (null != count) {
						if (count.length > 0) {
							for (int i = 0; i < count.length; i++) {
								// Null entries are skipped, and a null infoCode never matches
								// because equals returns false for null.
								if (count[i] != null)
									if (count[i].equals(infoCode)) {
										isClicked = true;
										break;
									}
							}
						}
					}
				}
				if (isClicked) {
					String temp = contentStr;
					// Read rows swap the HTML font colour #649FEE for #4B78B2, matching the
					// argb(75,120,178) used below, since 0x4B=75, 0x78=120, 0xB2=178.
					titleView.setText(Html.fromHtml(temp.replace("<font color='#649FEE'>",
							"<font color='#4B78B2'>")));

					// The normal style colours both title and summary; single-line and mystock
					// styles colour only the title.
					if (mStyle != STYLE_SINGLE_LINE && mStyle != STYLE_MYSTOCK) {
						titleView.setTextColor(Color.argb(255, 75, 120, 178));
						contentView.setTextColor(Color.argb(255, 100, 100, 100));
					} else {
						titleView
								.setTextColor(Color.argb(255, 100, 100, 100));
					}
				} else {
					if (mStyle != STYLE_SINGLE_LINE && mStyle != STYLE_MYSTOCK) {
						titleView.setTextColor(Color.argb(255, 100, 159, 238));
						contentView.setTextColor(Color.argb(255, 181, 181, 181));
					} else {
						titleView.setTextColor(Color.argb(255, 181, 181, 181));
					}
				}
				// isClicked is an instance field, so without this reset one read row would mark
				// every later row as read.
				isClicked = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	public void setStyle(int style) {
		mStyle = style;
	}

	private final int COLOR_TITLE;
	private final int COLOR_SUBTITLE;
	private Boolean isClicked = false;
	private DatabaseHelper dbHelper;

	/**
	 * Ids returned by DatabaseHelper.query; null until a non-empty result arrives.
	 */
	String[] count;
}
