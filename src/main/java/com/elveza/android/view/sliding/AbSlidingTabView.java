/*
 * A vertical layout with a bar over a ViewPager; the bar holds a row of tab title views and two
 * buttons, and the pager's pages are fragments. addItemView appends a title and a fragment at
 * matching indexes. A title click moves the pager to that index, and page selection recolours the
 * titles with the normal and selected colours. The adapter adds fragments into the pager's
 * container through the host's support fragment manager and never removes them, so the context
 * must be a FragmentActivity.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of tab titles with the 更多栏目 and 收藏 buttons over a pager of the tab fragments. A fragment
 * that is already added elsewhere keeps its place; the pager adds the others.
 */
public class AbSlidingTabView extends LinearLayout {
	private final LinearLayout mBar, mTabs;
	private final Button mBtnMore, mBtnCollect;
	private final ViewPager mPager;
	private final List<Fragment> mFragments = new ArrayList<Fragment>();
	/**
	 * Both colours start white, so the titles look alike until setTabSelectColor is called.
	 */
	private int mTextColor = Color.WHITE, mSelectColor = Color.WHITE;

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mBar = new LinearLayout(context);
		mTabs = new LinearLayout(context);
		mBar.addView(mTabs, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mBtnMore = new Button(context);
		mBtnMore.setText("更多栏目");
		mBar.addView(mBtnMore);
		mBtnCollect = new Button(context);
		mBtnCollect.setText("收藏");
		mBar.addView(mBtnCollect);
		addView(mBar);
		mPager = new ViewPager(context);
		// The pager needs an id because fragments are added into it by container id.
		mPager.setId(View.generateViewId());
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				// A fragment's page is its root view, so the pager matches a page to the fragment
				// whose view it holds.
				return ((Fragment) o).getView() == v;
			}

			@Override
			public Object instantiateItem(ViewGroup c, int i) {
				Fragment f = mFragments.get(i);
				// The add is committed at once, so the fragment is attached before the pager next
				// checks it. State loss is allowed, so the add also goes through after the
				// activity has saved its state.
				if (!f.isAdded()) {
					((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction().add(c.getId(), f)
							.commitNowAllowingStateLoss();
				}
				return f;
			}

			@Override
			public void destroyItem(ViewGroup c, int i, Object o) {
			}
		});
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				select(i);
			}
		});
	}

	private void select(int selected) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			((TextView) mTabs.getChildAt(i)).setTextColor(i == selected ? mSelectColor : mTextColor);
		}
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	public View getBtnMore() {
		return mBtnMore;
	}

	public View getBtnCollect() {
		return mBtnCollect;
	}

	public void setTabTextColor(int color) {
		mTextColor = color;
		// Recolours at once, treating the current page as selected.
		select(mPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		mSelectColor = color;
		select(mPager.getCurrentItem());
	}

	public void setTabLayoutBackgroundColor(int color) {
		mBar.setBackgroundColor(color);
	}

	/**
	 * Pads only titles already added; titles added later get no padding from this call.
	 */
	public void setTabPadding(int l, int t, int r, int b) {
		for (int i = 0; i < mTabs.getChildCount(); i++) {
			mTabs.getChildAt(i).setPadding(l, t, r, b);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		// Adds the listener rather than replacing one, so the internal title recolouring keeps
		// running.
		mPager.addOnPageChangeListener(l);
	}

	public void addItemViews(List<String> titles, List<Fragment> fragments) {
		// Pairs by index. fragments must be at least as long as titles, and extra fragments are
		// ignored.
		for (int i = 0; i < titles.size(); i++) {
			addItemView(titles.get(i), fragments.get(i));
		}
	}

	public void addItemView(String title, Fragment fragment) {
		// Captured before the add, so the title's click goes to its own page.
		final int i = mFragments.size();
		mFragments.add(fragment);
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(i);
			}
		});
		mTabs.addView(tab);
		// Notified after both lists grow, so the page count matches the title count.
		mPager.getAdapter().notifyDataSetChanged();
		select(mPager.getCurrentItem());
	}
}
