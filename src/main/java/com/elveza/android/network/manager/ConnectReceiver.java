/*
 * After the base ConnectivityReceiver handles the broadcast, starts a background
 * NetworkSpeedMeasurement. It does so only once EmNetHelper.sHasInitNetwork is true, so broadcasts
 * received before that trigger no measurement.
 */
package com.elveza.android.network.manager;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.android.receiver.ConnectivityReceiver;

/** The main screen's network receiver: keeps the network flags and, when the network is back, measures the servers again for the refresh requests. */
public class ConnectReceiver extends ConnectivityReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (EmNetHelper.sHasInitNetwork) {
			NetworkSpeedMeasurement.getInstance().init(context);
		}
	}
}
