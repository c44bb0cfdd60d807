/*
 * Only nests the listener interface; GubaDataListInstance calls it when its footer is clicked,
 * before loading more.
 */
package com.cynono.android.ui.pullToRefreshListView;

/** Holder of the focus callback of a list's refresh button. */
public class NewsPullToRefreshListView_circle {
	/** Told when the refresh button gives up its focus, so the list can hand it to its last row. */
	public interface FocusControlListener {
		void onRefreshButtonBlur();
	}
}
