/*
 * Listens for connectivity broadcasts, asks ConnectivityManager for the active network, and copies
 * whether it is connected into EmNetHelper.sHasInitNetwork and PadApplication.hasInitNetWork.
 * PanelFragment.autoSend reads the first of these flags.
 */
package com.elveza.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.tv.PadApplication;

/** Keeps the app's network flags in step with the connectivity broadcasts. */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as disconnected, so both flags become
        // false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        EmNetHelper.sHasInitNetwork = connected;
        PadApplication.hasInitNetWork = connected;
    }
}
