/*
 * Keeps one forum's post list and its footer view, paging through the server's article list ten
 * posts at a time. load(start) records the start in mLoading and queues a request through
 * EmNetManager with this object as listener; acceptResponse takes only the latest request, so a
 * superseded or cleared request is ignored. httpCompleted replaces the rows when the start was 0
 * and appends otherwise, then updates the total and notifies the adapter. A failed first page sets
 * bFailed, which hides the adapter. Both outcomes end in done(), which resets the footer text and
 * tells the callback.
 */
package com.cynono.android.guba4pad.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.ui.pullToRefreshListView.GetMoreDataCallBack;
import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.tv.R;
import com.elveza.android.view.sliding.ConstUtils;

/** One forum's posts, loaded from the forum server a page at a time; its footer loads the next page. */
public class GubaDataListInstance implements HttpListener {
	public static final int TYPE_LIST_STOCK = 1;
	private static final int PAGE_SIZE = 10;
	private final NewsPullToRefreshListView_circle.FocusControlListener mFocusListener;
	private final String mGubaId;
	private final GetMoreDataCallBack mCallBack;
	/**
	 * Shared with mAdapter, which reads it directly, so every change here needs
	 * notifyDataSetChanged.
	 */
	private final ArrayList<GubaArticle> mList = new ArrayList<GubaArticle>();
	private final TextView mBottom;
	private final GubaListAdapter mAdapter;
	private RequestInterface mRequest;
	private boolean bFailed;
	/** Where the page asked for starts: 0 for a refresh, after the posts shown for more. */
	private int mLoading, mAllCount;

	public GubaDataListInstance(Activity activity, NewsPullToRefreshListView_circle.FocusControlListener l, int type,
			String gubaId, GetMoreDataCallBack cb) {
		mFocusListener = l;
		mGubaId = gubaId;
		mCallBack = cb;
		mAdapter = new GubaListAdapter(activity, mList);
		mBottom = new TextView(activity);
		mBottom.setGravity(Gravity.CENTER);
		mBottom.setPadding(0, 16, 0, 16);
		mBottom.setFocusable(true);
		mBottom.setBackgroundResource(R.drawable.selector_rectangle_focusable);
		mBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFocusListener.onRefreshButtonBlur();
				// The next page starts after the posts already held: with 20 rows loaded the
				// request asks for start=20.
				load(mList.size());
			}
		});
		// The first page starts loading as soon as the object is built.
		doRefreshAll();
	}

	private void load(int start) {
		mLoading = start;
		mBottom.setText("正在加载...");
		// For start 10 the query ends "&start=10&ps=10".
		mRequest = new SpecialRequest(ConstUtils.GUBA_HEAD_URL + "/article/list?code=" + mGubaId + "&start=" + start + "&ps="
				+ PAGE_SIZE);
		EmNetManager.getInstance().addRequest(mRequest, true, this);
	}

	public void doRefreshAll() {
		load(0);
	}

	public boolean isBottomRefresh() {
		// True for a load of a later page; a refresh sets mLoading back to 0.
		return mLoading > 0;
	}

	public void clearData() {
		mList.clear();
		// Dropping mRequest makes acceptResponse refuse the reply still in flight.
		mRequest = null;
	}

	public View getBottomLayout() {
		return mBottom;
	}

	public int getmAllCount() {
		return mAllCount;
	}

	public GubaDataListInstance getAdapter() {
		return this;
	}

	/** The rows' adapter; null after the first page failed to load, which the list's owner shows as a failure. */
	public GubaListAdapter getListAdapter() {
		return bFailed ? null : mAdapter;
	}

	/** A new post goes first after the pinned ones. */
	public void addData2Index(GubaArticle article) {
		// The index is the number of leading pinned posts: two pinned rows put the new post at
		// index 2.
		mList.add(getLastTopIndexArticle(), article);
		// The total grows by one, and a list that had failed is shown again.
		mAllCount++;
		bFailed = false;
		mAdapter.notifyDataSetChanged();
	}

	public int getLastTopIndexArticle() {
		int i = 0;
		// Stops at the first unpinned post, so pinned posts count only while they lead the list.
		while (i < mList.size() && mList.get(i).top) {
			i++;
		}
		return i;
	}

	public boolean acceptResponse(RequestInterface request) {
		return request == mRequest;
	}

	public void httpCompleted(ResponseInterface resp) {
		try {
			JSONObject o = new JSONObject(((SpecialResponse) resp).content);
			JSONArray re = o.getJSONArray("re");
			// A refresh clears the old rows only after its reply parsed far enough to read "re",
			// so a bad refresh reply keeps the rows already shown.
			if (mLoading == 0) {
				mList.clear();
			}
			for (int i = 0; i < re.length(); i++) {
				mList.add(GubaArticle.parse(re.getJSONObject(i)));
			}
			// count is the forum's total as the server reports it, returned by getmAllCount.
			mAllCount = o.getInt("count");
			bFailed = false;
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// Only a failed first page marks failure; a failed later page keeps the rows shown,
			// and |= keeps an earlier failure until a success clears it.
			bFailed |= mLoading == 0;
		}
		done();
	}

	public void exception(Exception e, HttpHandler handler) {
		// Same rule as for a parse failure above.
		bFailed |= mLoading == 0;
		done();
	}

	private void done() {
		mBottom.setText(R.string.load_more);
		// Runs on every outcome, so the footer leaves its loading text and the callback hears of
		// the end on success and failure alike.
		mCallBack.onMoreDataLoadComplete();
	}
}
