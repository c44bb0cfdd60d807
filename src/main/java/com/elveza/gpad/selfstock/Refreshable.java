/*
 * Declares the single callback, refresh, that implementers run to reload what they show.
 */
package com.elveza.gpad.selfstock;

/** A part of the self-stock screen that reloads when the search popup changes the list. */
public interface Refreshable {
	void refresh();
}
