/*
 * Sets the shared PadApplication.needLoop flag from screen broadcasts: true for ACTION_SCREEN_ON,
 * false for any other action.
 */
package com.cynono.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.tv.PadApplication;

/** Screen on/off: the refresh loops are needed only while the screen is on. */
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PadApplication.needLoop = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
	}
}
