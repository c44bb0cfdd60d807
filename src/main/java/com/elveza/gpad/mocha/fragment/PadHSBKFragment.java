/*
 * Shows a sector ranking screen. Once the activity exists, it hides the activity's ranking
 * navigation bars and divider but still wires their radio buttons. It then loads a FragmentHuShBK
 * list into container_ranking_list_bk. That list's arguments come from the static mRankingIndex
 * (sector group) and mCurrentTop (top tab), so each selection change rebuilds the child fragment
 * through initFragment. The static mSelf exposes the last created instance, through which
 * initFragmentBKDetail overlays a FragmentRankingBKDetail on bkDetailContainer and
 * removeFragmentBKDetail takes it away again.
 */
package com.elveza.gpad.mocha.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elveza.android.berlin.Stock;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.gpad.ui.fragment.FragmentHuShBK;
import com.elveza.gpad.ui.fragment.FragmentRankingBKDetail;

/**
 * 排行版的主界面
 * 
 */
public class PadHSBKFragment extends AbsFragment {

	/**
	 * Set in onCreate to the most recently created instance and not reset anywhere in this class.
	 */
	public static PadHSBKFragment mSelf;
	/**
	 * Static, so the chosen sector group is shared by every instance; initFragment uses it to
	 * index both rankingSubMenu and rankingListRange, so it must stay within 0 to 3.
	 */
	public static int mRankingIndex = 0;
	// 底部导航条
	private LinearLayout NavigationbarView_Bottom;
	// 顶部导航条
	private LinearLayout NavigationbarView_Top;
	// 底部导航条的按钮
	private RadioButton[] arrayOfBtn_Buttom;
	// 顶部导航条的按钮
	private RadioButton[] arrayOfBtn_Top;
	/**
	 * Position in this array is the tab index stored in mCurrentTop and sent to the list as
	 * topType.
	 */
	private final int[] arrayOfBtnID_Top = { R.id.btn_rankinglist_hq, R.id.btn_rankinglist_zcpm, R.id.btn_rankinglist_zjlx };
	// 底部(全部板块，行业板块，地区板块，概念板块)按钮
	private final int[] arrayOfBtnID_Bottom = { R.id.btn_rankinglist_qbbk, R.id.btn_rankinglist_hybk, R.id.btn_rankinglist_dqbk, R.id.btn_rankinglist_gnbk };
	// 记录顶部导航条、底部导航条选择记录
	private int mCurrentTop = 0, mCurrentBottom = 0;
	// 历史记录
	private int mOldCurrentBottom = 0, mOldCurrentTop = 0;

	/**
	 * Replaced by a new list fragment on every initFragment call.
	 */
	private FragmentHuShBK rrl;
	/**
	 * Kept so removeFragmentBKDetail can remove the last detail fragment shown.
	 */
	private FragmentRankingBKDetail detail;
	private String[] rankingSubMenu = { "全部板块", "行业板块", "地区板块", "概念板块" };
	/**
	 * bkType byte sent for the rankingSubMenu entry at the same index: 全部板块 0, 行业板块 2, 地区板块 1,
	 * 概念板块 3.
	 */
	private int[] rankingListRange = { 0, 2, 1, 3 };

	public final int TOP_HQ = 0;
	public final int TOP_ZCPM = 1;
	public final int TOP_ZJLX = 2;

	public final int BOT_BKALL = 0;
	public final int BOT_BKHY = 1;
	public final int BOT_BKDQ = 2;
	public final int BOT_BKGN = 3;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_rankinglist_hsbk, container,
				false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNavigationbar();
	}

	/**
	 * The bars are looked up on the activity rather than this fragment's view, and they are hidden
	 * together with the divider, yet their buttons still drive the listeners below.
	 */
	private void initNavigationbar() {
		NavigationbarView_Bottom = (LinearLayout) mActivity
				.findViewById(R.id.rankinglist_bottom_navigationbar);
		NavigationbarView_Top = (LinearLayout) mActivity
				.findViewById(R.id.rankinglist_top_navigationbar);
		View view = mActivity.findViewById(R.id.viewLine);
		view.setVisibility(View.GONE);

		NavigationbarView_Bottom.setVisibility(View.GONE);
		NavigationbarView_Top.setVisibility(View.GONE);
		arrayOfBtn_Top = new RadioButton[arrayOfBtnID_Top.length];
		arrayOfBtn_Buttom = new RadioButton[arrayOfBtnID_Bottom.length];

		for (int i = 0; i < arrayOfBtnID_Top.length; i++) {
			arrayOfBtn_Top[i] = (RadioButton) NavigationbarView_Top
					.findViewById(arrayOfBtnID_Top[i]);
			arrayOfBtn_Top[i].setOnCheckedChangeListener(Top_OnCheckListener);
		}

		for (int i = 0; i < arrayOfBtnID_Bottom.length; i++) {
			arrayOfBtn_Buttom[i] = (RadioButton) NavigationbarView_Bottom
					.findViewById(arrayOfBtnID_Bottom[i]);
			arrayOfBtn_Buttom[i].setOnClickListener(Bottom_listener);
		}
		// toggle() on the bottom button only marks it checked, since a click listener does not
		// fire for it. Toggling the top button fires Top_OnCheckListener when its state changes,
		// and that call loads the first list.
		arrayOfBtn_Buttom[0].toggle();
		arrayOfBtn_Top[0].toggle();

	}

	/**
	 * Builds a fresh argument bundle from the current selection and replaces whatever is in the
	 * list container. For example, mRankingIndex 2 with mCurrentTop 1 gives titleName 地区板块, bkType
	 * 1 and topType 1, while listRange stays 14 and the sort fields 0.
	 */
	public void initFragment() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 14);

		bundle.putString("titleName", rankingSubMenu[mRankingIndex]);
		bundle.putByte("bkType", (byte) rankingListRange[mRankingIndex]);
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) mCurrentTop);

		rrl = new FragmentHuShBK(bundle);

		transaction.replace(R.id.container_ranking_list_bk, rrl);
		transaction.commit();
	}

	/**
	 * Places a detail fragment for the given stock in bkDetailContainer with the caller's topType,
	 * leaving the list fragment in place; getView() must be non-null, so call this only while this
	 * fragment's view exists.
	 */
	public void initFragmentBKDetail(Stock stock, final int topType) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) 10);
		bundle.putString("titleName", "板块详情");
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) topType);
		bundle.putSerializable("stock", stock);

		detail = new FragmentRankingBKDetail(bundle);

		ViewGroup container = (ViewGroup) getView().findViewById(
				R.id.container_ranking_list_bk);
		// Blocking descendant focus keeps key focus off the list underneath while the detail is
		// shown; removeFragmentBKDetail sets it back to FOCUS_AFTER_DESCENDANTS.
		container.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		transaction.replace(R.id.bkDetailContainer, detail);
		transaction.commit();
	}

	/**
	 * If no detail was ever shown, this still commits an empty transaction and restores the list's
	 * focusability; the detail field keeps its reference afterwards.
	 */
	public void removeFragmentBKDetail() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (detail != null) {
			transaction.remove(detail);
		}

		ViewGroup container = (ViewGroup) getView().findViewById(
				R.id.container_ranking_list_bk);
		container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		transaction.commit();
	}

	private CompoundButton.OnCheckedChangeListener Top_OnCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			for (int i = 0; i < arrayOfBtn_Top.length; i++) {
				if (buttonView != arrayOfBtn_Top[i]) {
					if (mCurrentTop == i && !isChecked) {
						continue;
					}
					arrayOfBtn_Top[i].setChecked(false);
				} else {
					if (isChecked) {
						mCurrentTop = i;
						arrayOfBtn_Top[i].setChecked(true);

						initFragment();

						if (indexClicked == BOT_BKALL) {

						}
						if (indexClicked == BOT_BKHY) {

						}
						if (indexClicked == BOT_BKDQ) {

						}
					}
				}
			}

		}
	};

	/**
	 * Index of the last clicked bottom button; it keeps its old value if the clicked view matches
	 * no button.
	 */
	int indexClicked = 0;
	private View.OnClickListener Bottom_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
				if (v == arrayOfBtn_Buttom[i]) {
					indexClicked = i;
					break;
				}
			}

			// Clicking the group that is already chosen returns early, so the list is not rebuilt.
			if (mOldCurrentBottom != indexClicked) {
				// Both trackers and the static mRankingIndex move together; for example, clicking
				// 行业板块 sets all three to 1 and reloads with bkType 2.
				mOldCurrentBottom = mCurrentBottom = indexClicked;
				mRankingIndex = mCurrentBottom;
				initFragment();
			} else {
				return;
			}

			// Checks only the clicked button and unchecks the rest, so a single group shows as
			// chosen.
			for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
				arrayOfBtn_Buttom[i].setChecked((i == indexClicked) ? true
						: false);
			}

			if (indexClicked == BOT_BKALL) {

			}
			if (indexClicked == BOT_BKHY) {

			}
			if (indexClicked == BOT_BKDQ) {

			}
			if (indexClicked == BOT_BKGN) {

			}

		}
	};
}
