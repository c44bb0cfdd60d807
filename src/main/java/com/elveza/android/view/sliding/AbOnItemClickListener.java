/*
 * Callback given the index of the carousel page that was clicked.
 */
package com.elveza.android.view.sliding;

/** A carousel page was clicked. */
public interface AbOnItemClickListener {
	void onClick(int position);
}
