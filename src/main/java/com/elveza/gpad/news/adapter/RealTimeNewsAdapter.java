/*
 * Binds a list of NewsInfoBean items to rows of a NewsOnScrollListView, each row showing a time,
 * the content text, an optional image and a type icon. The constructor and refreshDB load a string
 * array from DatabaseHelper. getView draws any item whose news id appears in that array in grey,
 * and otherwise styles it by its title style. notifyDataSetChanged(ArrayList) swaps the list,
 * reloads the array and then redraws. Row clicks go to the listener given at construction, and row
 * focus scrolls the list so the focused row stays in view.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;
import com.elveza.android.util.Formattion;
import com.elveza.android.view.sliding.NewsOnScrollListView;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

/**
 * 资讯快讯adapter
 */
public class RealTimeNewsAdapter extends BaseAdapter {

	/**
	 * Backing list read directly by getCount, getItem and getView, so it must be non-null;
	 * notifyDataSetChanged(ArrayList) replaces it.
	 */
	ArrayList<NewsInfoBean> array;

	Context mContext;
	private NewsOnScrollListView listView;

	// 构造方法中填入的onItemClickListener
	private AdapterView.OnItemClickListener onItemClickListener;

	LayoutInflater inf;
	/**
	 * Icons indexed by the item's type minus one, so type 1 picks icon_trend and type 4 picks
	 * icon_warning.
	 */
	public static final int[] TYPE_RES = { R.drawable.icon_trend,
			R.drawable.icon_data, R.drawable.info_point,
			R.drawable.icon_warning };
	private DatabaseHelper dbHelper;
	/**
	 * Ids from DatabaseHelper; a row whose news id equals any entry is drawn as clicked. It stays
	 * null when the query returns null or an empty array, and on refresh such a result keeps the
	 * previous contents.
	 */
	String[] count;

	public RealTimeNewsAdapter(NewsOnScrollListView listView,
			ArrayList<NewsInfoBean> arr, Context c,
			AdapterView.OnItemClickListener onItemClickListener) {
		array = arr;
		this.onItemClickListener = onItemClickListener;
		this.listView = listView;
		// Removes a header already attached to the list before this adapter starts serving rows.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(listView.getHeaderView());
		}
		mContext = c;
		inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dbHelper = new DatabaseHelper(c);
		// query() may run up to three times here, and count is assigned only for a non-null,
		// non-empty result.
		if (dbHelper.query() != null && dbHelper.query().length > 0) {
			count = dbHelper.query();
		}
		dbHelper.close();
	}

	/**
	 * Replaces the list and reloads the clicked ids before redrawing, so the rows reflect items
	 * newly stored in the database.
	 */
	public void notifyDataSetChanged(ArrayList<NewsInfoBean> arr) {
		array = arr;
		refreshDB();
		this.notifyDataSetChanged();
	}

	public void refreshDB() {
		if (dbHelper != null) {
			// Opens a new helper because the one kept in the field was closed right after its last
			// query.
			dbHelper = new DatabaseHelper(mContext);
			if (dbHelper.query() != null && dbHelper.query().length > 0) {
				count = dbHelper.query();
			}
			dbHelper.close();
		}

	}

	@Override
	public int getCount() {

		return array.size();
	}

	@Override
	public Object getItem(int position) {

		return array.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		Holder holder = null;
		// A new row inflates the layout and caches its child views in a Holder, and a recycled row
		// reuses the cached Holder.
		if (view == null) {
			holder = new Holder();
			view = inf.inflate(R.layout.news_fragment_gd_item, null);
			holder.imgType = (ImageView) view.findViewById(R.id.imgType);
			holder.btnComment = (Button) view.findViewById(R.id.btnComment);
			holder.btnShare = (Button) view.findViewById(R.id.btnShare);
			holder.tvShowTime = (TextView) view.findViewById(R.id.tvShowTime);
			holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
			holder.imgRealNews = (ImageView) view
					.findViewById(R.id.imgRealNews);
			holder.tv_newsGrouptime = (TextView) view
					.findViewById(R.id.tv_newstime_group);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		NewsInfoBean news = array.get(position);

		// An empty image string hides the image view, so a recycled row does not keep the previous
		// item's picture.
		if (StrUtils.isNotEmpty(news.getImage())) {
			holder.imgRealNews.setVisibility(View.VISIBLE);
			AsynImageLoader.getInstance(mContext).showImageAsyn(
					holder.imgRealNews, news.getImage(),
					R.drawable.guba_icon_default_head);
		} else {
			holder.imgRealNews.setVisibility(View.GONE);
		}

		// The group label uses the first 10 characters of showtime. Because the time label below
		// reads characters 11 to 16, showtime must hold at least 16 characters.
		holder.tv_newsGrouptime.setTag(Formattion.FormatNewsTitleTime(news
				.getShowtime().substring(0, 10)));
		if (position == 0) {
			holder.tv_newsGrouptime.setVisibility(View.GONE);
			holder.tv_newsGrouptime.setText(news.getShowtime().substring(0, 10));
			holder.tv_newsGrouptime.setText(Formattion.FormatNewsTitleTime(news
					.getShowtime().substring(0, 10)));
		} else {
			// Compares this item's 10-character date prefix with the previous item's, which marks
			// where one day's group ends.
			if (array.get(position - 1).getShowtime().substring(0, 10)
					.equals(news.getShowtime().substring(0, 10))) {
				holder.tv_newsGrouptime.setVisibility(View.GONE);
			} else {
				holder.tv_newsGrouptime.setVisibility(View.GONE);
				holder.tv_newsGrouptime.setText(Formattion
						.FormatNewsTitleTime(news.getShowtime().substring(0, 10)));
			}
		}

		// type is 1-based, so 1..4 maps to 0..3. A non-numeric type lands in the catch, which clears
		// the icon.
		try {
			int nType = Integer.valueOf(news.getType()) - 1;
			if (nType >= 0 && nType <= 3) {
				holder.imgType.setBackgroundResource(TYPE_RES[nType]);
			}
		} catch (Exception e) {
			holder.imgType.setBackgroundResource(0);
		}

		// subSequence(11, 16) yields five characters, skipping the first 11 of showtime.
		holder.tvShowTime.setText(news.getShowtime().subSequence(11, 16));
		holder.tvContent.setText(news.getContent());

		boolean isClicked = false;
		String newsid = news.getNewsid();
		// Linear scan of count for this item's news id. Null entries are skipped, and the first
		// match ends the scan.
		if (count != null && count.length > 0) {
			for (int i = 0; i < count.length; i++) {
				if (count[i] != null && count[i].equals(newsid)) {
					isClicked = true;
					break;
				}
			}
		}

		if (isClicked) {
			// A clicked item gets grey content and time whatever its title style.
			holder.tvContent.setTextColor(0xffaaaaaa);
			holder.tvShowTime.setTextColor(0xffaaaaaa);
		} else {

			holder.tvShowTime.setTextColor(0xffffffff);
			int color = mContext.getResources().getColor(R.color.news_red);
			// titlestyle must parse as an integer; values outside 0..3 keep the color and bold
			// state already on the row.
			switch (Integer.parseInt(news.getTitlestyle())) { // 0普通,1加粗
			// 2标红,3加粗标红
				case 0:
					holder.tvContent.getPaint().setFakeBoldText(false);
					holder.tvContent.setTextColor(0xffffffff);
					break;
				case 1:
					holder.tvContent.getPaint().setFakeBoldText(true);
					holder.tvContent.setTextColor(0xffffffff);
					break;
				case 2:
					holder.tvContent.getPaint().setFakeBoldText(false);
					holder.tvContent.setTextColor(color);
					break;
				case 3:
					holder.tvContent.setTextColor(color);
					holder.tvContent.getPaint().setFakeBoldText(true);
					break;
			}
		}
		// Forwards the click with a null parent and the position as id, so the listener passed in
		// must be non-null.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(null, v, position, position);
			}
		});

		view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus moves the list; losing focus does nothing.
				if (hasFocus) {

					ViewGroup headerView = (ViewGroup) listView
							.getHeaderView();
					int top = v.getTop();
					// A row at or above the list top is brought in by selecting its position. A
					// row whose bottom plus the divider passes the list bottom is pinned one pixel
					// above the bottom edge. For example, list height 600, row height 100 and
					// divider 2 give a top offset of 600 - 100 - 2 - 1 = 497.
					if (top <= 0) {
						listView.setSelection(position);
					} else if ((top + v.getHeight() + listView
							.getDividerHeight()) > listView.getHeight()) {
						// 当前选中项可能底部被遮挡了
						// 设置当前选中项在底部显示
						listView.setSelectionFromTop(
								listView.getPositionForView(v), listView
										.getHeight() - v.getHeight()
										- listView.getDividerHeight() - 1);
					} else {
						// A fully visible row is reselected at its current offset, so the scroll
						// position does not change.
						listView.setSelectionFromTop(position, top);
					}
				}
			}
		});

		return view;
	}

	/**
	 * Caches the child views of one row so getView skips findViewById on recycled rows.
	 */
	public class Holder {
		TextView tvShowTime, tvContent, tv_newsGrouptime;
		ImageView imgRealNews, imgType;
		Button btnComment, btnShare;
	}
}
