/*
 * ListView with a non-selectable tip header and an optional footer that tracks two loads. The top
 * load starts from a pull gesture or iniList, the bottom one from the footer or the end of the
 * scroll. Each load sets its busy flag and its text before calling the listener, and only
 * onRefreshComplete clears them, so a load cannot start again until the caller reports its end.
 * The list is its own scroll listener and passes every event on to the one given to
 * setOnScrollListenerOther.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;

/**
 * News list with pull to refresh: a pull down from the top calls onRefresh, and the end of the list
 * (by itself with setRefreshBottomAuto, else by a click on the footer) calls onGetDown while the
 * bottom is enabled. Each load runs until onRefreshComplete.
 */
public class NewsOnScrollListView extends ListView implements AbsListView.OnScrollListener {
	private NewsRefreshListener mListener;
	private AbsListView.OnScrollListener mOther;
	private final LinearLayout mHeader;
	private final TextView mTip, mFooter;
	/**
	 * mTopLoading and mBottomLoading block a second load of their kind. mDownY is -1 when no pull
	 * is being tracked.
	 */
	private boolean mRefreshable = true, mBottomAuto, mBottomEnable, mTopLoading, mBottomLoading;
	private float mDownY = -1;

	public NewsOnScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new LinearLayout(context);
		mTip = text("下拉刷新");
		mTip.setVisibility(View.GONE);
		mHeader.addView(mTip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Added here, before any adapter is set. isSelectable false keeps the tip row from being
		// clicked or selected.
		addHeaderView(mHeader, null, false);
		mFooter = text("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDown();
			}
		});
		// The list listens to its own scrolling. Callers chain their listener through
		// setOnScrollListenerOther, because a plain setOnScrollListener would replace this one.
		super.setOnScrollListener(this);
	}

	private TextView text(String s) {
		TextView t = new TextView(getContext());
		t.setText(s);
		t.setGravity(Gravity.CENTER);
		t.setPadding(0, 16, 0, 16);
		t.setTextColor(0xffb5b5b5);
		return t;
	}

	private void tip(String s) {
		mTip.setText(s);
		// A null text hides the tip row.
		mTip.setVisibility(s == null ? View.GONE : View.VISIBLE);
	}

	public View getHeaderView() {
		return mHeader;
	}

	/** The refresh tip's header stays. */
	@Override
	public boolean removeHeaderView(View v) {
		// For mHeader, false is returned and nothing is removed; other headers are removed as
		// usual.
		return v != mHeader && super.removeHeaderView(v);
	}

	public void setOnRefreshListener(NewsRefreshListener l) {
		mListener = l;
	}

	public void setOnScrollListenerOther(AbsListView.OnScrollListener l) {
		mOther = l;
	}

	public void setRefreshable(boolean b) {
		mRefreshable = b;
	}

	public void setRefreshBottomAuto(boolean b) {
		mBottomAuto = b;
	}

	/** Shows the footer and allows onGetDown, or hides it. */
	public void setBottomEnable(boolean b) {
		mBottomEnable = b;
		// Also clears a running bottom load, so the footer shows "加载更多" again.
		mBottomLoading = false;
		mFooter.setText("加载更多");
		if (!b) {
			removeFooterView(mFooter);
		} else if (getFooterViewsCount() == 0) {
			addFooterView(mFooter);
		}
	}

	public void setFooterHeight(int px) {
		mFooter.setHeight(px);
	}

	/** Starts a top load, unless one is running. */
	public void iniList() {
		if (!mTopLoading && mListener != null) {
			mTopLoading = true;
			tip("正在刷新...");
			mListener.onRefresh();
		}
	}

	private void getDown() {
		// Needs the bottom enabled, no bottom load running and a listener, so extra clicks while
		// "正在加载..." shows do nothing.
		if (mBottomEnable && !mBottomLoading && mListener != null) {
			mBottomLoading = true;
			mFooter.setText("正在加载...");
			mListener.onGetDown();
		}
	}

	/** which: 0 the top load ended, 1 the bottom load ended. */
	public void onRefreshComplete(String text, int which) {
		if (which == 0) {
			mTopLoading = false;
			tip(null);
		} else {
			// Any which other than 0 counts as the bottom load.
			mBottomLoading = false;
			mFooter.setText("加载更多");
		}
	}

	public void onRefreshComplete() {
		// Ends both loads at once.
		onRefreshComplete(null, 0);
		onRefreshComplete(null, 1);
	}

	private boolean atTop() {
		// True when the first row is shown and its top is not scrolled above the padding; an empty
		// list counts as at the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a top load runs or refreshing is off, touches go straight to the list.
		if (mRefreshable && !mTopLoading) {
			// pull is the finger's drop since the tracked start, and min is 60 dp in pixels: 120
			// px at density 2. pull means nothing while mDownY is -1, so each use checks mDownY
			// first.
			float pull = ev.getY() - mDownY, min = 60 * getResources().getDisplayMetrics().density;
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if it starts at the top.
				mDownY = atTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that reaches the top while moving starts tracking from there, so
				// scrolling up and then further down still refreshes.
				if (mDownY < 0 && atTop()) {
					mDownY = ev.getY();
				} else if (mDownY >= 0) {
					tip(pull > min ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tip(null);
				// Only a lift past min starts the load; a cancel only hides the tip.
				if (mDownY >= 0 && pull > min && ev.getAction() == MotionEvent.ACTION_UP) {
					iniList();
				}
				mDownY = -1;
				break;
			}
		}
		// The list still scrolls normally under the gesture.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOther != null) {
			mOther.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (mOther != null) {
			mOther.onScroll(view, first, visible, total);
		}
		// With 1 header, 1 footer and 20 rows, total is 22, and this fires once first+visible
		// reaches 22. A list with only a header and footer never loads by itself, and getDown's
		// flags stop repeat calls while scrolling.
		if (mBottomAuto && first + visible >= total && total > getHeaderViewsCount() + getFooterViewsCount()) {
			getDown();
		}
	}
}
