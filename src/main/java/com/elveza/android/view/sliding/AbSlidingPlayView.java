/*
 * Vertical layout of a ViewPager over a row of dot text views, with one dot per page added through
 * addView. The pager's adapter reads the same mPages list, so a page appears once addView has
 * notified it. Selecting a page recolours the dots and calls the change listener. startPlay posts
 * a runnable that advances one page and reposts itself every 5 seconds, wrapping to the first
 * page, until stopPlay removes it.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Carousel of pages with a dot for each, turning by itself every 5 s while playing. */
public class AbSlidingPlayView extends LinearLayout {
	private final ViewPager mPager;
	private final LinearLayout mDots;
	private final List<View> mPages = new ArrayList<View>();
	private AbOnItemClickListener mClickListener;
	private AbOnChangeListener mChangeListener;
	private ListView mParent;
	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps past the last page to page 0. max(1, ...) keeps an empty carousel
			// from dividing by zero.
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % Math.max(1, mPages.size()));
			// Reposts itself, so the carousel keeps turning until removeCallbacks.
			postDelayed(this, 5000);
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mPager = new ViewPager(context);
		// super.addView is used here because this class's addView(View) is overridden to add
		// pages, not children.
		super.addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mDots = new LinearLayout(context);
		super.addView(mDots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// Each page is its own key, so a view matches only itself.
				return v == o;
			}

			@Override
			public Object instantiateItem(ViewGroup c, int i) {
				c.addView(mPages.get(i));
				return mPages.get(i);
			}

			@Override
			public void destroyItem(ViewGroup c, int i, Object o) {
				c.removeView((View) o);
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				// Recolours the dots before the listener is told.
				dots(i);
				if (mChangeListener != null) {
					mChangeListener.onChange(i);
				}
			}
		});
	}

	/** Adds a page. */
	@Override
	public void addView(View page) {
		// Captured before the add, so each page's click reports its own index: the third page
		// added reports 2.
		final int i = mPages.size();
		mPages.add(page);
		page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onClick(i);
				}
			}
		});
		TextView dot = new TextView(getContext());
		dot.setText(" ● ");
		mDots.addView(dot);
		// The adapter must be notified after mPages grows, or the pager's count lags behind.
		mPager.getAdapter().notifyDataSetChanged();
		// When the first page arrives, the current item is 0, so its dot turns white and later
		// dots stay grey.
		dots(mPager.getCurrentItem());
	}

	private void dots(int selected) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((TextView) mDots.getChildAt(i)).setTextColor(i == selected ? Color.WHITE : Color.GRAY);
		}
	}

	public void setPageLineHorizontalGravity(int gravity) {
		mDots.setGravity(gravity);
	}

	public void setParentListView(ListView lv) {
		mParent = lv;
	}

	public void setOnItemClickListener(AbOnItemClickListener l) {
		mClickListener = l;
	}

	public void setOnPageChangeListener(AbOnChangeListener l) {
		mChangeListener = l;
	}

	/** Keeps the list from scrolling while a page is dragged. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mParent != null) {
			// Every intercepted touch asks the list not to take the gesture, so horizontal drags
			// stay with the pager.
			mParent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void startPlay() {
		// Another post is added on each call. removeCallbacks drops every pending post of mNext,
		// so one stopPlay ends the loop.
		postDelayed(mNext, 5000);
	}

	public void stopPlay() {
		removeCallbacks(mNext);
	}
}
