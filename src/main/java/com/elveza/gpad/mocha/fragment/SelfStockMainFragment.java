/*
 * Hosts a screen whose content is a child SelfStockFragment, placed into the fragContent container
 * once the activity exists, and registers itself with TVMainActivity.mSelf as the
 * SelfPopWindowManager. Pop-window callbacks arrive through onRefresh and onClose: onRefresh
 * forwards to the Refreshable last passed to setOnPopRefresh, and onClose asks the static
 * ScoreButtonPopManager to move, logging an error when none is set. onDestroy closes the database
 * helper if one is held and clears that static reference.
 */
package com.elveza.gpad.mocha.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.mocha.SelfPopWindowManager;
import com.elveza.gpad.selfstock.Refreshable;
import com.elveza.gpad.selfstock.ScoreButtonPopManager;
import com.elveza.gpad.ui.fragment.SelfStockFragment;

public class SelfStockMainFragment extends HttpListenerFragment implements SelfPopWindowManager {
	private View rootView;
	private Fragment mLastFragment;
	/**
	 * Public and static, so one value is shared by every instance and can be assigned from
	 * outside; closePopWindow acts only while it is non-null.
	 */
	public static ScoreButtonPopManager sc;
	private DatabaseHelper mDataBaseHelper;
	Refreshable mRefreshable;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_selfstock_layout, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// By this point onCreateView has returned the layout holding fragContent, which the
		// replace transaction below targets.
		loadHQFragment();
		// After registration, pop-window events reach onRefresh and onClose of this instance.
		TVMainActivity.mSelf.SetSelfPopWindowManager(this);
	}
	

	@Override
	public void httpCompleted(ResponseInterface resp) {
	}
	
	@Override
	public void onDestroy() {
		if (mDataBaseHelper != null) {
			mDataBaseHelper.close();
		}
		// Once cleared, closePopWindow on any instance takes the logging branch until sc is
		// assigned again.
		if (sc != null) {
			sc = null;
		}
		super.onDestroy();
	}
	
	private void loadHQFragment() {
		FragmentManager fm= getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment=new SelfStockFragment();
		Bundle b=new Bundle();
		b.putInt("indexState", 0);
		fragment.setArguments(b);
		// replace removes whatever fragment already sits in fragContent, so repeated loads leave a
		// single child.
		ft.replace(R.id.fragContent,fragment); 

		mLastFragment = fragment;
		// commit schedules the transaction, so the child is attached later on the main thread
		// rather than during this call.
		ft.commit();
	}
	
	public void closePopWindow() {
		if (sc != null) {
			sc.OnMove();
		} else {
		Log.e("sc", "closePopWindow error!!!");
	}
	}

	/**
	 * Only the last Refreshable is kept; passing null makes onRefresh do nothing.
	 */
	public void setOnPopRefresh(Refreshable r) {
	mRefreshable = r;
	}

	@Override
	public void onRefresh() {
		if (mRefreshable != null) {
		mRefreshable.refresh();
		}
	}

	@Override
	public void onClose() {
	closePopWindow();
	}
}
