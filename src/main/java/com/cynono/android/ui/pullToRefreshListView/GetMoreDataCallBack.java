/*
 * GubaDataListInstance calls this after every page load, whether it succeeded or failed.
 */
package com.cynono.android.ui.pullToRefreshListView;

/** Told when a list has finished loading a page. */
public interface GetMoreDataCallBack {
	void onMoreDataLoadComplete();
}
