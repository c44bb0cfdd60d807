/*
 * Neither method takes arguments or returns a result; implementers start the matching load.
 */
package com.cynono.android.ui.pullToRefreshListView;

/** The loads of a news list: the top (pull down) and the next older page (its end). */
public interface NewsRefreshListener {
	void onRefresh();

	void onGetDown();
}
