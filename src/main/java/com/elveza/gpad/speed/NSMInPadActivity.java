/*
 * Shows a waiting text, runs NetworkSpeedMeasurement's measure on a new thread so the blocking
 * test stays off the UI thread, then posts the result back with runOnUiThread to replace the text.
 * Each entry of the returned array becomes one line, labelled by its index.
 */
package com.elveza.gpad.speed;

import android.os.Bundle;
import android.widget.TextView;

import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.nsm.NetworkSpeedMeasurement;
import com.elveza.gpad.ui.base.AbstractBaseActivity;

/** The server speed test: measures the servers of each type and shows the fastest one with its lag. */
public class NSMInPadActivity extends AbstractBaseActivity {
	/**
	 * Labels by index of measure's result: entry 0 is "linux", entry 3 is "sso".
	 */
	private static final String[] NAMES = { "linux", "windows", "history", "sso" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView text = new TextView(this);
		text.setTextSize(20);
		text.setText("正在测速...");
		setContentView(text);
		new Thread() {
			public void run() {
				final EmServerInfo[] result = NetworkSpeedMeasurement.getInstance().measure();
				runOnUiThread(new Runnable() {
					public void run() {
						StringBuilder sb = new StringBuilder("测速结果\n");
						for (int i = 0; i < result.length; i++) {
							EmServerInfo s = result[i];
							// A null entry is shown as a timeout; otherwise operator, address and
							// port, and the lag in brackets.
							sb.append(NAMES[i]).append(": ").append(s == null ? "超时"
									: s.getOperatorName() + ":" + s.getAddressAndPort() + "[" + s.getLagString() + "]").append('\n');
						}
						text.setText(sb);
					}
				});
			}
		}.start();
	}
}
