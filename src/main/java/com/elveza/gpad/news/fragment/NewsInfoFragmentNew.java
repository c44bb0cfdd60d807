/*
 * Shows a news screen as a sliding tab view: two fixed tabs, then one tab for each extra column
 * saved in shared preferences. Each tab is a fragment made by MyBaseFragment.newTabFragment. The
 * two fixed fragments are also placed into the child containers add_items and add_items2.
 * initTabFragment needs the view inflated in onCreateView, so it runs from onActivityCreated. The
 * "more" button swaps the column editor into the parent activity, and loadAll appends saved
 * columns to the tabs already built.
 */
package com.elveza.gpad.news.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.view.sliding.AbSlidingTabView;
import com.elveza.gpad.ui.EqualListView;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoFragmentNew extends HttpListenerFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		EqualListView.OnItemClickListener {
	/**
	 * Set in onCreateView and read by initTabFragment to find the tab view, so inflation must come
	 * first, which the fragment lifecycle ensures.
	 */
	private View view;
	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Static, so every instance shares it; each parse in initTabFragment or loadAll overwrites it
	 * with the latest result, which can be null.
	 */
	public static String[] mStrTabs = null;
	public final int REQUEST_CODE_EDIT_COLUMN = 100;

	public NewsInfoFragmentNew() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means layout params on the XML root are not resolved
		// against the container.
		view = inflater.inflate(R.layout.ui_newsinfo_layout_troy_new, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initTabFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(EqualListView parent, View view, int position) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void httpCompleted(ResponseInterface resp) {

	}

	private void initTabFragment() {
		mAbSlidingTabView = (AbSlidingTabView) view
				.findViewById(R.id.mAbSlidingTabView);
		mAbSlidingTabView.setVisibility(View.GONE);
		// ViewPager keeps up to three pages on each side of the current one alive instead of
		// destroying them.
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(3);// 最多缓存
		// The two fixed tabs get indexes 0 and 1, and each fragment is both committed into its own
		// child container and handed to the tab view below.
		Fragment discoverFragment = MyBaseFragment.newTabFragment(0, "市场要闻",
				"101");
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.replace(R.id.add_items, discoverFragment);
		ft.commit();
		Fragment activityFragment = MyBaseFragment.newTabFragment(1, "滚动直播",
				"100");
		FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
		ft2.replace(R.id.add_items2, activityFragment);
		ft2.commit();
		List<Fragment> mFragments = new ArrayList<Fragment>();
		mFragments.add(discoverFragment);
		mFragments.add(activityFragment);

		List<String> mmStrings = new ArrayList<String>();
		mmStrings.add("要闻");
		mmStrings.add("滚动");

		mAbSlidingTabView.setTabTextColor(0xffffffff);
		mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
		mAbSlidingTabView.setTabLayoutBackgroundColor(Color.BLACK);
		// Titles and fragments are paired by position, so both lists must have the same length and
		// order.
		mAbSlidingTabView.addItemViews(mmStrings, mFragments);

		String columns = loadExtraColumns();
		// 解析增加的栏目
		String[] extra_cols = InfoNewEditColumnFragment.parseColumns(columns);
		mStrTabs = extra_cols;
		if (extra_cols != null) {
			// Extra tabs get index i + 5, so the third saved entry (i = 2) gets 7. Empty entries
			// are skipped but still use up their position, so indexes can have gaps.
			for (int i = 0; i < extra_cols.length; i++) {
				if (StrUtils.isNotEmpty(extra_cols[i])) {
					mAbSlidingTabView.addItemView(extra_cols[i],
							MyBaseFragment.newTabFragment(i + 5,
									extra_cols[i],
									InfoNewEditColumnFragment
											.getColumnFormName(extra_cols[i])));
				}
			}
		}
		mAbSlidingTabView.setTabPadding(50, 8, 50, 8);

		// 更多栏目
		mAbSlidingTabView.getBtnMore().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The editor goes into the parent activity's fragment manager, replacing
						// the add_items container there, with enter, exit, pop-enter and pop-exit
						// animations in that order.
						InfoNewEditColumnFragment mFragment = new InfoNewEditColumnFragment();
						FragmentActivity activity = AbstractBaseActivity
								.getParentActivity();
						FragmentTransaction ft = activity
								.getSupportFragmentManager()
								.beginTransaction();
						ft.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_in, R.anim.back_left_in,
								R.anim.back_right_out);
						ft.replace(R.id.add_items, mFragment);
						ft.commit();

					}
				});
		// 收藏
		mAbSlidingTabView.getBtnCollect().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

		// Tab的，切换监听事件
		mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	/**
	 * 加载全部增加的栏目
	 *
	 */
	public void loadAll() {
		// Repeats the parse from initTabFragment but only calls addItemView, so the new tabs are
		// added after whatever tabs the view already holds.
		String columns = loadExtraColumns();

		// 解析增加的栏目
		String[] extra_cols = InfoNewEditColumnFragment.parseColumns(columns);
		mStrTabs = extra_cols;
		if (extra_cols != null) {
			for (int i = 0; i < extra_cols.length; i++) {
				if (StrUtils.isNotEmpty(extra_cols[i])) {
					mAbSlidingTabView.addItemView(extra_cols[i],
							MyBaseFragment.newTabFragment(i + 5, extra_cols[i],
									InfoNewEditColumnFragment.getColumnFormName(extra_cols[i])));
				}
			}
		}
		mAbSlidingTabView.setTabPadding(50, 8, 50, 8);

	}

	/**
	 * 读取保存的增加栏目
	 *
	 */
	public String loadExtraColumns() {
		// Needs the parent activity to be set; the key is read from the private preferences file
		// "base64", and an empty string is returned when the key has never been written.
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		SharedPreferences settings = activity.getSharedPreferences("base64",
				Context.MODE_PRIVATE);
		return settings.getString("EXTRA_COLUMNS", "");
	}

}
