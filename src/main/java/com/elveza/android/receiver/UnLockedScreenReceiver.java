/*
 * Only raises the static PadApplication.NeedResume flag on each broadcast it gets; nothing here
 * ever clears it.
 */
package com.elveza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.tv.PadApplication;

/** After the device is unlocked, asks the screens to resume their refresh. */
public class UnLockedScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PadApplication.NeedResume = true;
    }
}
