/*
 * Implemented by the self-stock screen; both callbacks take no arguments and return nothing.
 */
package com.elveza.gpad.mocha;

/** Lets the search popup reach the self-stock screen: close its popup before a chart opens, refresh after an add or removal. */
public interface SelfPopWindowManager {
	void onClose();

	void onRefresh();
}
