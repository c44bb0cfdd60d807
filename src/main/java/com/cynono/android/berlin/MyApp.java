/*
 * Forwards to PadApplication.getMyApp() and keeps no state of its own.
 */
package com.cynono.android.berlin;

import com.elveza.android.tv.PadApplication;

/** Hands the cynono modules the app's one Application. */
public class MyApp {
	public static PadApplication getMyApp() {
		return PadApplication.getMyApp();
	}
}
