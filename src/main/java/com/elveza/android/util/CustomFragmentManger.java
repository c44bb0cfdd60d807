/*
 * Static helpers that swap fragments in the R.id.detail_frame container of a host activity's
 * support FragmentManager and manage its back stack. Some methods take the host from
 * AbstractBaseActivity.getParentActivity() and others from TVMainActivity.mSelf, so both must be
 * set before these methods are used. The replace-based methods discard the previous fragment's
 * view. addFragment and its private helpers instead imitate a replace with hide and show, which
 * keeps the fragments below alive. Each transaction is pushed with a null back-stack name and sent
 * with commit(), so it runs later, and a popBackStack() queued just before a commit runs first.
 */
package com.elveza.android.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elveza.android.berlin.Stock;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.elveza.gpad.ui.fragment.FragmentChart;

import java.util.List;

/**
 * 自定义的Fragment管理类
 */
public class CustomFragmentManger {
	/**
	 * Always builds a new FragmentChart that carries mStock under the "stock" argument key and
	 * replaces the frame contents with it. If a fragment already has the tag fmName, the top entry
	 * of TVMainActivity's back stack is popped first, and because that pop is queued before this
	 * commit, it runs first.
	 */
	public static void openChartFragment(boolean isPopBack, FragmentManager fragment, String fmName, Stock mStock) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentChart chartFragment = (FragmentChart) fragmentManager.findFragmentByTag(fmName);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The arguments are enter, exit, pop-enter and pop-exit, so a forward move uses
		// push_left_in for both sides.
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);

		if(chartFragment != null){
			popBackFragmentStack();
		}
		chartFragment = new FragmentChart();
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("stock", mStock);
		chartFragment.setArguments(mBundle);
		ft.replace(R.id.detail_frame, chartFragment, fmName);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Reuses the fragment found under fmName when there is one. A new chart is added over the
	 * current contents and gets its own back-stack entry. A reused chart is detached and
	 * re-attached in one transaction, which rebuilds its view after setUIArguments receives the
	 * new stock, and it adds no back-stack entry.
	 */
	public static void openChartFragment(boolean isPopBack, String fmName, Stock mStock) {
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentChart chartFragment = (FragmentChart) fragmentManager.findFragmentByTag(fmName);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		if (chartFragment != null) {
			ft.detach(chartFragment);
		}
		
		if(chartFragment == null){
			chartFragment = new FragmentChart();
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setArguments(mBundle);
			ft.add(R.id.detail_frame, chartFragment, fmName);
			ft.addToBackStack(null);
		}else{
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("stock", mStock);
			chartFragment.setUIArguments(mBundle);
			ft.attach(chartFragment);
		}
		
		ft.commit();
	}
	
	/**
	 * Returns null when there is no parent activity, so callers must check the result.
	 */
	public static FragmentManager getFragmentManager(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		return activity != null ? activity.getSupportFragmentManager() : null;
	}
	
	/**
	 * Gives the number of back-stack entries, or 0 when there is no parent activity.
	 */
	public static int getChildFragment(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		return activity != null ? activity.getSupportFragmentManager().getBackStackEntryCount() : 0;
	}
	
	public static void clearFragmentStack(){
		FragmentActivity activity = TVMainActivity.mSelf;
		if (activity != null) {
			// A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once and
			// synchronously; with no activity, nothing happens.
			activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	public static void popBackFragmentStack() {
		FragmentActivity activity = TVMainActivity.mSelf;
		// Queues the pop rather than running it, and needs mSelf to be non-null.
		activity.getSupportFragmentManager().popBackStack();
	}
	
	public static void popBackFragmentStackAndShow(){
		FragmentActivity activity = TVMainActivity.mSelf;
		activity.getSupportFragmentManager().popBackStack();
		// The pop is still pending here, so the helper sees the count from before it. Example:
		// with 3 entries the pop will leave 2, and list index 1, the fragment beneath the new top,
		// is shown again.
		showFrontSubFragment();
	}
	
	private static void showFrontSubFragment(){
		FragmentActivity activity = TVMainActivity.mSelf;
		if (activity != null) {
			int backCount = activity.getSupportFragmentManager().getBackStackEntryCount();
			if (backCount > 1) {
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				// Relies on getFragments() holding one fragment per entry in the order they were
				// added, so index backCount-2 is the fragment under the top entry.
				final Fragment fLast = activity.getSupportFragmentManager().getFragments().get(backCount-2);
				Log.e("=====show fragment=====", fLast + "<<<<<<<<<<<<<");
				if (fLast != null) {
					ft.show(fLast);
				}
				// Commits even when that slot was null, which leaves an empty transaction.
				ft.commit();
			}
		}
	}

	/**
	 * 获取主Activity的ft
	 * @return FragmentTransaction
	 */
	public static FragmentTransaction getFragmentTransaction() {
		// The caller fills in and commits the returned transaction, and mSelf must be non-null.
		FragmentActivity activity = TVMainActivity.mSelf;
		return activity.getSupportFragmentManager().beginTransaction();
	}

	/**
	 * 更换fragment，带有自定义动画；未传入FragmentManager时直接对MainActivity进行操作
	 */
	public static void replaceFragment(boolean isPopBack, FragmentManager fragmentManager, Fragment fragment, String fmName) {
		FragmentActivity activity = TVMainActivity.mSelf;
		// The pop is queued before this transaction, so it runs first and the new fragment takes
		// the place of the top entry.
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		FragmentTransaction transaction;
		if (fragmentManager == null) {
			transaction = activity.getSupportFragmentManager().beginTransaction();
		}else {
			transaction = fragmentManager.beginTransaction();
		}

		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		transaction.replace(R.id.detail_frame, fragment, fmName);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	public static void replaceFragment(Fragment fragment, String fmName){
		// Uses the parent activity instead of mSelf, always with that activity's own manager.
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		ft.replace(R.id.detail_frame, fragment, fmName);
		ft.addToBackStack(null);
		ft.commit();
	}

	/************************************* 使用Hide Show模拟Fragment Replace *****************************************/

	/**
	 * 添加Fragment，带有自定义动画(在BackStack中是新生成的一个layer)
	 * 添加前先隐藏上一层Fragment；未传入FragmentManager时直接对MainActivity进行操作
	 */
	public static void addFragment(boolean isPopBack, FragmentManager fragmentManager, Fragment fragment, String fmName){
		FragmentActivity activity = TVMainActivity.mSelf;
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		// The hide is committed as a separate transaction and kept off the back stack, so popping
		// the entry added below does not undo it; popBackFragmentStackAndShow shows it again. A
		// pop queued by isPopBack has not run yet, so the count seen inside is the count from
		// before it.
		hideLastSubFragments();
		FragmentTransaction transaction;
		if (fragmentManager == null) {
			transaction = activity.getSupportFragmentManager().beginTransaction();
		}else {
			transaction = fragmentManager.beginTransaction();
		}

		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		// Unlike replace, add keeps the hidden fragment below in the container.
		transaction.add(R.id.detail_frame, fragment, fmName);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 隐藏掉之前的Fragment
	 */
	private static void hideLastSubFragments() {
		FragmentActivity activity = TVMainActivity.mSelf;
		if (activity != null) {
			List<Fragment> list = activity.getSupportFragmentManager().getFragments();
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			int backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
			// Hides only when there are two or more entries. Example: with 3 entries, list index 2
			// is hidden unless that slot is empty. The commit happens even when nothing was hidden.
			if (list != null && backStackCount > 1) {
				// Uses the same ordering assumption as showFrontSubFragment, so index count-1 is
				// the fragment of the top entry.
				final Fragment fLast = list.get(backStackCount-1);
				Log.e("=====hide fragment=====", fLast + "<<<<<<<<<<<<<" + backStackCount);
				if (fLast != null) {
					ft.hide(fLast);
				}
			}
			ft.commit();
		}
	}

	/**
	 * 更换fragment，带有自定义动画
	 */
	public static void replaceFragmentWithCustomAnim(boolean isPopBack, FragmentTransaction ft) {
		FragmentActivity activity = TVMainActivity.mSelf;
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		// ft must already hold its add or replace operations; this method only sets the
		// animations, pushes an entry and commits.
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 更换fragment，淡入淡出的过渡动画
	 */
	public static void replaceFragment(boolean isPopBack, FragmentTransaction ft) {
		FragmentActivity activity = TVMainActivity.mSelf;
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		// Uses the standard fade transition in place of the custom animations.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 添加fragment，带有自定义动画(在BackStack中是新生成的一个layer)
	 * @param isPopBack 是否先弹出栈顶
	 * @param activity
	 * @param ft
	 */
	public static void addFragmentWithCustomAnim(boolean isPopBack, FragmentActivity activity, FragmentTransaction ft){
		// Works on the given activity rather than a static one, and reads it only when isPopBack
		// is true.
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in, R.anim.back_left_in, R.anim.back_right_out);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * 添加fragment，淡入淡出的过渡动画(在BackStack中是新生成的一个layer)
	 * @param isPopBack 是否先弹出栈顶
	 * @param activity
	 * @param ft
	 */
	public static void addFragment(boolean isPopBack, FragmentActivity activity, FragmentTransaction ft){
		if (isPopBack) {
			activity.getSupportFragmentManager().popBackStack();
		}
		
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.addToBackStack(null);
		ft.commit();
	}
}
