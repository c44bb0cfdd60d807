/*
 * Contract through which a TableLayout fills its two lists: getCount per list, and getView per row
 * and quarter, so left and right parts are built separately.
 */
package com.cynono.android.ui.optableview;

import android.view.View;
import android.view.ViewGroup;

/** The four quarters of a TableLayout: rows of the top (count index 0) and bottom (1) lists, views 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; a given convertView is updated in place. */
public interface TableAdapter {
    int getCount(int countIndex);

    View getView(int position, View convertView, ViewGroup parent, int viewIndex);
}
