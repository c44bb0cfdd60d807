/*
 * Shows the stock ranking screen in the same way: it hides the activity's ranking bars and
 * divider, wires their radio buttons, and loads a FragmentRankingList into container_ranking_list
 * built from mRankingIndex and mCurrentTop. Bottom buttons 0 to 4 pick a list directly. Buttons 5
 * to 7 (B股, 基金, 债券) open a popup of sub-items, and choosing one sets mRankingIndex to a value from
 * 5 to 10 and reloads. mRankingIndex indexes both rankingSubMenu and rankingListRange, which hold
 * 11 entries each, while mCurrentBottom and mOldCurrentBottom track which bottom button shows as
 * chosen. The popup is built anew each time it opens.
 */
package com.elveza.gpad.mocha.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.gpad.ui.fragment.FragmentRankingList;
import com.cynono.android.app.PixelFormat;

import java.util.ArrayList;
import java.util.HashMap;

public class PadRankingFragment extends AbsFragment {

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
	private final int[] arrayOfBtnID_Top = { R.id.btn_rankinglist_hq, R.id.btn_rankinglist_zcpm, R.id.btn_rankinglist_zjlx, R.id.btn_rankinglist_cwsj };
	// 底部(沪深A股,中小板,创业板,上证A股,深证A股,B股,基金,债券)按钮
	private final int[] arrayOfBtnID_Bottom = { R.id.btn_rankinglist_hsag, R.id.btn_rankinglist_zxb, R.id.btn_rankinglist_cyb, R.id.btn_rankinglist_shzag,
			R.id.btn_rankinglist_szag, R.id.btn_rankinglist_bg, R.id.btn_rankinglist_jj, R.id.btn_rankinglist_zq };

	private final int TOP_HQ = 0;
	private final int TOP_ZCPM = 1;
	private final int TOP_ZJLX = 2;
	private final int TOP_CWSJ = 3;

	private final int POS_HSAG = 0;
	private final int POS_ZXB = 1;
	private final int POS_CYB = 2;
	private final int POS_SHZAG = 3;
	private final int POS_SZAG = 4;
	private final int POS_BG = 5;
	private final int POS_JJ = 6;
	private final int POS_ZQ = 7;

	// 记录顶部导航条、底部导航条选择记录
	private int mCurrentTop = 0, mCurrentBottom = 0;

	// 历史记录
	private int mOldCurrentBottom = 0, mOldCurrentTop = 0;
	// 弹出项的记录
	private int mRankingIndex = 0;
	private PopupWindow mPopupWindow;
	/**
	 * String arrays for the popups of buttons 5, 6 and 7, picked by indexClicked % 5, so 5 maps to
	 * 0, 6 to 1 and 7 to 2.
	 */
	private final int[] arrayofStrings = { R.array.bg_items, R.array.jj_items, R.array.zq_items };
	private String[] rankingSubMenu = { "沪深A股", "中小板", "创业板", "上证A股", "深证A股", "上证B股", "深证B股", "上证基金", "深证基金", "上证债券", "深证债券" };
	/**
	 * listRange byte per rankingSubMenu entry. Indices 0 to 4 match bottom buttons 0 to 4, 5 and 6
	 * belong to the B股 popup, 7 and 8 to 基金, and 9 and 10 to 债券; for example, 深证基金 is index 8 and
	 * sends 16.
	 */
	private int[] rankingListRange = { 1, 4, 5, 2, 3, 6, 15, 9, 16, 17, 18 };

	/**
	 * Overwritten by each initFragment call with the transaction it begins.
	 */
	private FragmentTransaction transaction;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_rankinglist, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initNavigationbar();
	}

	private void initNavigationbar() {
		NavigationbarView_Bottom = (LinearLayout) mActivity.findViewById(R.id.rankinglist_bottom_navigationbar);
		NavigationbarView_Top = (LinearLayout) mActivity.findViewById(R.id.rankinglist_top_navigationbar);
		View view = mActivity.findViewById(R.id.viewLine);
		view.setVisibility(View.GONE);

		NavigationbarView_Bottom.setVisibility(View.GONE);
		NavigationbarView_Top.setVisibility(View.GONE);
		arrayOfBtn_Top = new RadioButton[arrayOfBtnID_Top.length];
		arrayOfBtn_Buttom = new RadioButton[arrayOfBtnID_Bottom.length];

		for (int i = 0; i < arrayOfBtnID_Top.length; i++) {
			arrayOfBtn_Top[i] = (RadioButton) NavigationbarView_Top.findViewById(arrayOfBtnID_Top[i]);
			arrayOfBtn_Top[i].setOnCheckedChangeListener(Top_OnCheckListener);
		}

		for (int i = 0; i < arrayOfBtnID_Bottom.length; i++) {
			arrayOfBtn_Buttom[i] = (RadioButton) NavigationbarView_Bottom.findViewById(arrayOfBtnID_Bottom[i]);
			arrayOfBtn_Buttom[i].setOnClickListener(Bottom_listener);
		}
		// toggle() on the bottom button does not fire its click listener, while toggling the top
		// button fires Top_OnCheckListener, and that call loads the first list.
		arrayOfBtn_Buttom[0].toggle();
		arrayOfBtn_Top[0].toggle();

	}

	/**
	 * Replaces the list with one built from the current selection; for example, mRankingIndex 1
	 * with mCurrentTop 2 gives listRange 4, titleName 中小板 and topType 2.
	 */
	private void initFragment() {
		transaction = getChildFragmentManager().beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putByte("listRange", (byte) rankingListRange[mRankingIndex]);
		bundle.putString("titleName", rankingSubMenu[mRankingIndex]);
		bundle.putByte("sortType", (byte) 0);
		bundle.putByte("sortIndex", (byte) 0);
		bundle.putByte("fromMain", (byte) 0);
		bundle.putByte("topType", (byte) mCurrentTop);

		FragmentRankingList rrl = new FragmentRankingList(bundle);

		transaction.replace(R.id.container_ranking_list, rrl);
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

						if (indexClicked == TOP_HQ) {

						}
						if (indexClicked == TOP_ZCPM) {

						}
						if (indexClicked == TOP_ZJLX) {

						}
						if (indexClicked == TOP_CWSJ) {

						}
					}
				}
			}

		}
	};

	/**
	 * Shared with the popup code, which reads it to know which group button opened the popup.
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

			// A popup button opens or closes the popup instead of reloading. Because a click has
			// already checked the RadioButton, this setChecked leaves it checked only if it was
			// already the current choice, so the selection changes only when an item is picked.
			if (indexClicked == POS_BG || indexClicked == POS_JJ || indexClicked == POS_ZQ) {
				getPopupWindowInstance(arrayOfBtn_Buttom[indexClicked]);
				arrayOfBtn_Buttom[indexClicked].setChecked((mOldCurrentBottom != indexClicked) ? false : true);

				if (indexClicked == POS_BG) {

				}
				if (indexClicked == POS_JJ) {

				}
				if (indexClicked == POS_ZQ) {

				}
			} else {
				// A plain button reloads only when it differs from the current choice; for these
				// five buttons mRankingIndex equals the button index.
				if (mOldCurrentBottom != indexClicked) {
					mOldCurrentBottom = mCurrentBottom = indexClicked;
					mRankingIndex = mCurrentBottom;
					initFragment();
				} else {
					return;
				}

				// This branch handles only indices 0 to 4, so the popup-button conditions are
				// false here and only the clicked button ends up checked.
				for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
					arrayOfBtn_Buttom[i].setChecked((i == indexClicked && indexClicked != POS_BG && indexClicked != POS_JJ && indexClicked != POS_ZQ) ? true
							: false);
				}

				if (indexClicked == POS_HSAG) {

				}
				if (indexClicked == POS_ZXB) {

				}
				if (indexClicked == POS_CYB) {

				}
				if (indexClicked == POS_SHZAG) {

				}
				if (indexClicked == POS_SZAG) {

				}
			}

		}
	};

	/**
	 * 初始化弹出菜单及其子条目点击事件
	 */
	private void initPopupWindow(int strings_id) {
		// Builds a focusable popup 170dp wide that lists the given string array, wrapping each
		// string in a map under key data bound to setting_item_tv.
		View setting_popupWindow_view = LayoutInflater.from(mActivity).inflate(R.layout.ui_pop_down_ranking, null, false);
		// 设置菜单上下的背景图
		setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_down);
		mPopupWindow = new PopupWindow(setting_popupWindow_view, PixelFormat.formatDipToPx(mActivity, 170), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		// A non-null background lets outside touches close the popup on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		ListView listview = (ListView) setting_popupWindow_view.findViewById(R.id.setting_list);

		String[] array = mActivity.getResources().getStringArray(strings_id);
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data", array[i]);
			data.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(mActivity, data, R.layout.ui_setting_item_layout2, new String[] { "data" }, new int[] { R.id.setting_item_tv });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// indexClicked % 5 maps buttons 5, 6 and 7 to cases 0, 1 and 2, and each case adds
				// a base to the item position. For example, the second 债券 item gives 1 + 9 = 10,
				// which is 深证债券 with listRange 18. The offsets leave room for two items per array;
				// more items would run into the next group's entries or past index 10.
				switch (indexClicked % 5) {
				case 0:
					mRankingIndex = position + 5;
					initFragment();
					// Checks the group's button and records it as both current and previous bottom
					// choice.
					setRadioButtonView(5);
					break;
				case 1:
					mRankingIndex = position + 7;
					initFragment();
					setRadioButtonView(6);
					break;
				case 2:
					mRankingIndex = position + 9;
					initFragment();
					setRadioButtonView(7);
					break;
				}

				// Dropping the popup reference makes the next click on a group button build a
				// fresh popup instead of only closing one.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
					arrayOfBtn_Buttom[indexClicked].setChecked(true);
				}
			}
		});
	}

	/**
	 * Checks only button pos and makes it both the current and the previous choice. After a popup
	 * pick, a later click on any plain button from 0 to 4 therefore differs from the recorded
	 * choice and reloads.
	 */
	protected void setRadioButtonView(int pos) {
		for (int i = 0; i < arrayOfBtn_Buttom.length; i++) {
			arrayOfBtn_Buttom[i].setChecked((pos == i) ? true : false);
		}
		mCurrentBottom = pos;
		mOldCurrentBottom = pos;
	}

	/**
	 * A click while the popup is showing closes it; otherwise this rebuilds the popup for the
	 * clicked group and shows it centred on the button and raised by 140dp. For example, a 340px
	 * popup over a 120px button gives offsetLeft -(170 - 60) = -110.
	 */
	private void getPopupWindowInstance(View view) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		} else {
			initPopupWindow(arrayofStrings[indexClicked % 5]);
			int offsetLeft = -(mPopupWindow.getWidth() / 2 - view.getWidth() / 2);
			int offsetTop = -PixelFormat.formatDipToPx(mActivity, 140);
			mPopupWindow.showAsDropDown(view, offsetLeft, offsetTop);
		}
	}

}
