/*
 * Abstract adapter that serves one of four map lists, selected by the subclass's getIndex().
 * getCount and getItem read the selected list. getView reuses a recycled row only when its content
 * description matches the current index, then tags the row with that index. Indexes 1 to 3 use a
 * single-line layout with a title, a time and read coloring, where read state comes from an
 * "isClicked" map entry or the subclass's isClicked(infoCode). Index 0 goes to getGubaView, whose
 * base form returns the given row unchanged. notifyDataSetChanged restores focus to the previously
 * focused position after the list redraws.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.tv.R;

import java.util.ArrayList;
import java.util.Map;

public abstract class StockAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<Map<String, Object>> mGubaList;

	private ArrayList<Map<String, Object>> mNewsDataList;

	private ArrayList<Map<String, Object>> mGonggaoDataList;

	private ArrayList<Map<String, Object>> mYanbaoDataList;

	private final int COLOR_TITLE;
	private final int COLOR_SUBTITLE;
	private final int COLOR_CLICKED;
	private final Paint paint;
	/**
	 * Pixel width of the sample string measured at the list item text size.
	 */
	private final int MAX_AUTHOR_LENGTH;

	/**
	 * Used for click forwarding, focus scrolling and focus restore after a data change.
	 */
	private ListView mListView;

	public StockAdapter(final ListView listView, Context context,
						ArrayList<Map<String, Object>> gubaList,
						ArrayList<Map<String, Object>> newsDataList,
						ArrayList<Map<String, Object>> gonggaoDataList,
						ArrayList<Map<String, Object>> yanbaoDataList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		mGubaList = gubaList;
		mNewsDataList = newsDataList;
		mGonggaoDataList = gonggaoDataList;
		mYanbaoDataList = yanbaoDataList;

		Resources r = mContext.getResources();
		COLOR_TITLE = r.getColor(R.color.title);
		COLOR_SUBTITLE = r.getColor(R.color.sub_title_blue);
		COLOR_CLICKED = r.getColor(R.color.clicked);

		paint = new Paint();
		paint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.listitem1_main_txt_size));
		MAX_AUTHOR_LENGTH = (int) paint.measureText("999.999.999.**");

		mListView = listView;
	}

	@Override
	public int getCount() {
		// Any index outside 0..3 yields zero rows.
		int size = 0;
		switch (getIndex()) {
		case 0:
			size = mGubaList.size();
			break;
		case 1:
			size = mNewsDataList.size();
			break;
		case 2:
			size = mGonggaoDataList.size();
			break;
		case 3:
			size = mYanbaoDataList.size();
			break;
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Any index outside 0..3 returns the position, boxed.
		Object item = 0;
		switch (getIndex()) {
		case 0:
			item = mGubaList.get(position) ;
			break;
		case 1:
			item = mNewsDataList.get(position);
			break;
		case 2:
			item = mGonggaoDataList.get(position);
			break;
		case 3:
			item = mYanbaoDataList.get(position);
			break;
		default:
			item = position ;
			break;
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is kept only if its content description equals the current index. For
		// example, a row tagged "2" offered while getIndex() returns 1 is discarded and built
		// again.
		boolean bUnrepeatable = true;
		if (null != convertView) {
			CharSequence tagString = convertView.getContentDescription();
			if (null != tagString && tagString.equals(getItemType())) {
				bUnrepeatable = false;
			}
		}

		if (bUnrepeatable) {
			convertView = null;
		}

		switch (getIndex()) {
		case 0:
			convertView = getGubaView(position, convertView, parent);
			break;
		case 1:
			convertView = getLandmineView(position, convertView, parent);
			break;
		case 2:
			convertView = getLandmineView(position, convertView, parent);
			break;
		case 3:
			convertView = getLandmineView(position, convertView, parent);
			break;
		}
		// Tags the row with the index that built it, for the recycling check above.
		convertView.setContentDescription(getItemType());
		return convertView;
	}

	public abstract int getIndex();

	public View getGubaView(final int position, View convertView,
			ViewGroup parent) {
		return convertView;
	}

	public View getLandmineView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_listitem_single_line,
					null);
		}

		// Valid only for indexes 1..3, where getItem returns a map.
		Map<String, ?> data = (Map<String, ?>) getItem(position);

		// 获取显示Title所需TextView控件
		TextView titleView = (TextView) convertView
				.findViewById(R.id.listitem_title);
		// 获取显示时间所需TextView控件
		TextView contentView = (TextView) convertView
				.findViewById(R.id.listitem_time);

		String strTemp = data.get("infoTitle").toString();
		// Titles over 80 characters keep their first 80 plus "...".
		if (strTemp.length() > 80) {
			strTemp = strTemp.substring(0, 80) + "...";
		}

		// 资讯标题
		titleView.setText(Html.fromHtml(strTemp));
		// 显示时间
		contentView.setText(data.get("infoShowTime").toString());

		// 配置是否已读数据的文字颜色
		boolean bClicked = false;
		// A map's own isClicked entry overrides the subclass's isClicked lookup.
		if (data.get("isClicked") != null) {
			bClicked = (Boolean) data.get("isClicked");
		} else {
			String strInfoCode = (String) data.get("infoCode");
			bClicked = isClicked(strInfoCode);
		}

		if (bClicked) {
			String title = "";
			title = titleView.getText().toString();
			title.replace("<font color='#4B79B8'>", "");
			title.replace("</font>", "");
			title.replace("<font color='white'>", "");
			titleView.setText(title);
			// 已读标题颜色
			titleView.setTextColor(COLOR_CLICKED);
			contentView.setTextColor(COLOR_SUBTITLE);
		} else {

			titleView.setTextColor(COLOR_TITLE);
			contentView.setTextColor(COLOR_SUBTITLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is fetched at click time, so one set on the list after binding
				// still receives clicks. The id passed is the row view's id.
				AdapterView.OnItemClickListener listener = mListView
						.getOnItemClickListener();
				if (null != listener) {
					listener.onItemClick(mListView, v, position, v.getId());
				}
			}
		});

		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selects the focused row by its position, not the bound position, so the
					// selection follows the view.
					mListView.setSelection(mListView.getPositionForView(v));
				}
			}
		});

		return convertView;
	}

	protected void setPaddingAndSpacingFour(TextView textView) {
		// Sets a right padding that centres the text width in a quarter of the screen width.
		float spacing = getPadding(4, textView.getTextSize());
		textView.setPadding(0, 0, (int) spacing, 0);
	}

	protected void setPaddingAndSpacingThree(TextView textView) {
		float spacing = getPadding(3, textView.getTextSize());
		textView.setPadding(0, 0, (int) spacing, 0);
	}

	/**
	 * Returns half the space left in one screen slice after the width of a two-character sample.
	 * screenWidth / segments is integer division. For example, a 1080 px screen, 4 segments and a
	 * 60 px sample give (270 - 60) / 2 = 105 px.
	 */
	private float getPadding(int segments, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		float width = paint.measureText("时间");
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		float segment = screenWidth / segments;
		return (segment - width) / 2f;
	}

	public abstract boolean isClicked(String string);

	private CharSequence getItemType() {
		// The index as text, which is compared with a row's content description.
		return "" + getIndex();
	}

	public float getZijinTextSize() {
		return -1;
	}

	@Override
	public void notifyDataSetChanged() {
		// 刷新后恢复原先获得焦点的列表项
		final View focusedView = mListView.findFocus();
		// Records the focused row's position before the redraw, or -1 when nothing in the list has
		// focus.
		final int index = (null != focusedView ? mListView
				.getPositionForView(focusedView) : -1);
		super.notifyDataSetChanged();
		// Posted so the selection and focus are applied after the list has laid out the new rows.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				if (focusedView != null && index != -1) {
					mListView.setSelection(index);
					// Converts the adapter position into a child index relative to the first
					// visible row. A row scrolled out of view yields null and gets no focus.
					View view = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
					if (view != null) {
						view.requestFocus();
					}
				}
			}
		});
	}
}
