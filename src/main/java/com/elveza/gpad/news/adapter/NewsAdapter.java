/*
 * Binds NewsInfoBean items to rows holding a picture, title, digest and formatted time, caching
 * the views in a Holder stored as the row's tag. Title and time turn grey when the item's news id
 * is among the strings DatabaseHelper.query returns; those ids are loaded in the constructor and
 * reloaded by notifyDataSetChanged(ArrayList) through refreshDB. Each bind attaches a click
 * listener forwarding to the supplied OnItemClickListener and a focus listener that scrolls the
 * ListView so the focused row sits fully inside it, clear of the dividers.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.tv.R;
import com.elveza.android.util.Formattion;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	ArrayList<NewsInfoBean> array;
	LayoutInflater inf;
	Context mContext;
	private ListView listView;
	private AdapterView.OnItemClickListener onItemClickListener;
	private Toast toast;

	private DatabaseHelper dbHelper;

	String[] count;
	private boolean isoffline = false;
	private int i = -1;

	public NewsAdapter(ListView listView, ArrayList<NewsInfoBean> arr,
			Context c, AdapterView.OnItemClickListener onItemClickListener) {
		array = arr;
		this.onItemClickListener = onItemClickListener;
		this.listView = listView;
		mContext = c;

		inf = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// count is set only by a non-null, non-empty query result, so it stays null when nothing
		// has been stored.
		dbHelper = new DatabaseHelper(c);
		if (null != dbHelper.query()) {
			if (dbHelper.query().length > 0)
				count = dbHelper.query();
		}
		dbHelper.close();
	}

	public void notifyDataSetChanged(ArrayList<NewsInfoBean> arr) {
		array = arr;
		refreshDB();
		this.notifyDataSetChanged();
	}

	public void refreshDB() {
		if (dbHelper != null) {
			// Reopens and closes a helper on each call; an empty result keeps the previous ids.
			dbHelper = new DatabaseHelper(mContext);
			if (null != dbHelper.query()) {
				if (dbHelper.query().length > 0)
					count = dbHelper.query();

			}
			dbHelper.close();
		}
	}

	/**
	 * When offline, rows with an image URL hide the picture instead of starting a load.
	 */
	public void setIsoffline(boolean isoffline) {
		this.isoffline = isoffline;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inf.inflate(R.layout.news_fragment_ywjh_item, null);
			holder.imgNewsPic = (ImageView) convertView
					.findViewById(R.id.news_ywjh_pic);

			holder.tvSimTitle = (TextView) convertView
					.findViewById(R.id.news_ywjh_title);
			holder.tvSimDigest = (TextView) convertView
					.findViewById(R.id.news_ywjh_content);

			holder.tv_newstime = (TextView) convertView
					.findViewById(R.id.news_ywjh_time);

			// 　加入缓存
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The Holder lets a recycled row skip findViewById and only rebind its contents.
		final NewsInfoBean news = array.get(position);
		if (StrUtils.isNotEmpty(news.getImage())) {
			if(isoffline){
				holder.imgNewsPic.setVisibility(View.GONE);
			}else{
				holder.imgNewsPic.setVisibility(View.VISIBLE);
				// Loading goes to AsynImageLoader with news_loading_list passed as the placeholder
				// drawable.
				AsynImageLoader.getInstance(mContext)
				.showImageAsyn(holder.imgNewsPic, news.getImage(),
						R.drawable.news_loading_list);
			}
		}else {
			// Without an image URL the placeholder drawable is set directly.
			holder.imgNewsPic.setImageResource(R.drawable.news_loading_list);
		}
		holder.tvSimTitle.setText(news.getSimtitle());
		holder.tvSimDigest.setText(news.getSimdigest());
		holder.tv_newstime.setText(Formattion.ShowNewstime(news
				.getShowtime()));
		
		// A local flag, so unlike the other adapters no reset is needed between rows.
		boolean isClicked = false;
		String newsid = news.getNewsid();
		if (null != count) {
			if (count.length > 0) {
				// This loop's i shadows the field of the same name.
				for (int i = 0; i < count.length; i++) {
					if (count[i] != null) {
						if (count[i].equals(newsid)) {
							isClicked = true;
							break;
						}

					}
				}
			}
		}
		if (isClicked) {
			// 0xffaaaaaa is opaque grey for read items; unread ones get opaque white.
			holder.tvSimTitle.setTextColor(0xffaaaaaa);
			holder.tv_newstime.setTextColor(0xffaaaaaa);
		} else {
			holder.tvSimTitle.setTextColor(0xffffffff);
			holder.tv_newstime.setTextColor(0xffffffff);
		}
		// A new listener is attached on every bind so a recycled row reports its current position;
		// it passes a null AdapterView and id 0, so the listener must not rely on those.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(null, v, position, 0);
			}
		});

		convertView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					int top = v.getTop();
					// With divider 2, list height 500 and row height 100: top 1 is below 3, so the
					// row is pinned at 3; top 420 gives 420+100+2+1=523 > 500, so it is pinned at
					// 500-100-2-1=397; any other top is kept.
					if (top < listView.getDividerHeight() + 1) {
						listView.setSelectionFromTop(
								listView.getPositionForView(v),
								listView.getDividerHeight() + 1);
					} else if (top + v.getHeight()
							+ listView.getDividerHeight() + 1 > listView
								.getHeight()) {
						listView.setSelectionFromTop(
								listView.getPositionForView(v), listView
										.getHeight()
										- v.getHeight()
										- listView.getDividerHeight() - 1);
					} else {
						listView.setSelectionFromTop(
								listView.getPositionForView(v), top);
					}
				}
			}

		});

		return convertView;
	}

	/**
	 * Caches the four child views so each inflated row looks them up only once.
	 */
	public class Holder {
		TextView tvSimTitle;
		TextView tv_newstime;
		ImageView imgNewsPic;
		TextView tvSimDigest;
	}
}
