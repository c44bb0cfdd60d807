/*
 * Immutable holder of one cell's text, set once at construction.
 */
package com.elveza.android.view.sliding;

/** A cell of the news column grid: its name. */
public class NewsGridViewItem {
	private final String text;

	public NewsGridViewItem(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
