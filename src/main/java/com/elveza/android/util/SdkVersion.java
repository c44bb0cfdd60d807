/*
 * Reports the running device's API level from Build.VERSION.SDK_INT.
 */
package com.elveza.android.util;

import android.os.Build;

/** The platform's API level. */
public class SdkVersion {
	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
}
