/*
 * Callback given the index of the page a carousel has just selected.
 */
package com.elveza.android.view.sliding;

/** A carousel has turned to a page. */
public interface AbOnChangeListener {
	void onChange(int position);
}
