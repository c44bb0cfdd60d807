/*
 * Builds the home screen inside a LinearLayout wrapper that cannot take focus. Once the activity
 * exists, it fills three index containers with SzzsFragment children and three list containers
 * with FragmentFiveRanking children, using the child fragment manager. Each child is tagged with a
 * prefix plus its container id. A repeated open therefore finds the existing child and detaches
 * and re-attaches it instead of creating another. Every resume sends the "com.action.addstock"
 * broadcast through the application object.
 */
package com.elveza.gpad.mocha.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.gpad.ui.fragment.FragmentFiveRanking;
import com.elveza.gpad.ui.fragment.SzzsFragment;

public class HomeFragment extends AbsFragment implements View.OnClickListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// The wrapper, not the inflated layout, is the fragment's root view, so the container ids
    	// used below are found inside it.
    	LinearLayout cantTouchContainer = getCantTouchContainer(container);
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.ui_home_fragment, null, false);

        cantTouchContainer.setFocusable(false);
        cantTouchContainer.setFocusableInTouchMode(false);
        cantTouchContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        
    	return cantTouchContainer;
    }
    
    /**
     * The anonymous subclass returns false from onInterceptTouchEvent, so this container never
     * takes a touch stream away from the children under it.
     */
    private LinearLayout getCantTouchContainer(ViewGroup container){
    	return new LinearLayout(container.getContext()){
    		@Override
    		public boolean onInterceptTouchEvent(MotionEvent ev) {
    			return false;
    		}
    	};
    }
    
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Child transactions go here because the container views inflated in onCreateView already
		// exist by this point.
		openStockIndexFragment(R.id.home_sh_index_container);
		openStockIndexFragment(R.id.home_sz_index_container);
		openStockIndexFragment(R.id.home_qq_index_container);
		
		openListFragment(R.id.home_top_rise_container);
		openListFragment(R.id.home_top_fall_container);
		openListFragment(R.id.home_hot_stock_container);
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Reuses or creates the SzzsFragment for one container. Example: the first call for
	 * home_sh_index_container finds no fragment tagged "minuteview" plus that id, so it creates
	 * one with "index_type" set to that id and replaces the container's content. A later call
	 * finds the tagged fragment and detaches and attaches it in one transaction, which rebuilds
	 * its view while keeping its arguments.
	 */
	private void openStockIndexFragment(int container_id){
        FragmentManager fm = getChildFragmentManager();
        SzzsFragment szzsFragment = (SzzsFragment)fm.findFragmentByTag("minuteview"+container_id);
        FragmentTransaction ft = fm.beginTransaction();
        
        if(szzsFragment != null){
        	ft.detach(szzsFragment);
        }
        if (szzsFragment == null) {
            szzsFragment = new SzzsFragment();
            if(szzsFragment.getArguments() == null){
            	Bundle mBundle = new Bundle();
            	// The container's resource id itself is passed as the index type, so the child
            	// tells the three indices apart by which container it sits in.
            	mBundle.putInt("index_type", container_id);
            	szzsFragment.setArguments(mBundle);
            }
            ft.replace(container_id, szzsFragment,"minuteview"+container_id);
        } else {
            ft.attach(szzsFragment);
        }
        ft.commit();
	}
	
	/**
	 * Picks the arguments by container id, then reuses or creates the FragmentFiveRanking for that
	 * container. The rise and fall lists differ only in title and sortType (0 versus 1). The hot
	 * list also changes listRange and sets fromMain to 0. The two field arrays are the same in all
	 * three cases, and mRequestField is mHeaderSortField with 1 and 2 in front. For any other id,
	 * bundle stays null.
	 */
	private void openListFragment(int container_id){
		Bundle bundle = null;
		if(container_id == R.id.home_top_rise_container){
			bundle = new Bundle();
			bundle.putByte("listRange", (byte) 1);
			bundle.putString("titleName", "涨幅榜");
			bundle.putByte("sortType", (byte) 0);
			bundle.putByte("sortIndex", (byte) 0);
			bundle.putByte("fromMain", (byte) 1);
			bundle.putIntArray("mHeaderSortField", new int[] { 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
			bundle.putIntArray("mRequestField", new int[] { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}else if(container_id == R.id.home_top_fall_container){
			bundle = new Bundle();
			bundle.putByte("listRange", (byte) 1);
			bundle.putString("titleName", "跌幅榜");
			bundle.putByte("sortType", (byte) 1);
			bundle.putByte("sortIndex", (byte) 0);
			bundle.putByte("fromMain", (byte) 1);
			bundle.putIntArray("mHeaderSortField", new int[] { 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
			bundle.putIntArray("mRequestField", new int[] { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}else if(container_id == R.id.home_hot_stock_container){
			bundle = new Bundle();
			bundle.putByte("listRange", (byte) 14);
			bundle.putString("titleName", "热门版块");
			bundle.putByte("sortType", (byte) 0);
			bundle.putByte("sortIndex", (byte) 0);
			bundle.putByte("fromMain", (byte) 0);
			bundle.putIntArray("mHeaderSortField", new int[] { 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
			bundle.putIntArray("mRequestField", new int[] { 1, 2, 3, 4, 5, 8, 9, 10, 11, 12, 13, 14, 15,
					18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 176 });
		}
        FragmentManager fm = getChildFragmentManager();
        // The "left" tag prefix keeps these children apart from the "minuteview" index children in
        // the same child manager.
        Fragment fragment = fm.findFragmentByTag("left"+container_id);
        FragmentTransaction ft = fm.beginTransaction();
        
        if(fragment != null){
        	ft.detach(fragment);
        }
        // When an existing fragment is found, the bundle built above is discarded and the fragment
        // keeps the arguments it was created with.
        if (fragment == null) {
        	fragment = new FragmentFiveRanking();
        	fragment.setArguments(bundle);
        	ft.replace(container_id, fragment,"left"+container_id);
        } else {
            ft.attach(fragment);
        }
        ft.commit();
	}
	

    @Override
	public void onResume() {
		super.onResume();
		// Sent on every resume, including the first one after creation.
		Intent intent = new Intent("com.action.addstock");
		PadApplication.getMyApp().sendBroadcast(intent);
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
}
