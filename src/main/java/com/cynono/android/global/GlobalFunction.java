/*
 * Checks connectivity through ConnectivityManager's active network and can tell the user by toast.
 */
package com.cynono.android.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** App-wide checks. */
public class GlobalFunction {
	/** Whether a network is connected now; with showTip a toast says so when not. */
	public static boolean isConnectOnce(Context context, boolean showTip) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service is treated like no active network, so the method returns false instead
		// of failing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		// The toast shows only when not connected and showTip is true; the result is returned
		// either way.
		if (!connected && showTip) Toast.makeText(context, "网络连接不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
		return connected;
	}
}
