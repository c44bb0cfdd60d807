/*
 * Supplies the row count, each row's view, and the weight that sets that row's share of an
 * EqualListView's length.
 */
package com.elveza.gpad.ui;

import android.view.View;
import android.view.ViewGroup;

/** The rows of an EqualListView and their weights. */
public abstract class EqualAdapter {
	public abstract int getCount();

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public abstract float getWeight(int position);
}
