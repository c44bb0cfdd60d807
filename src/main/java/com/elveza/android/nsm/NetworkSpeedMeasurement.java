/*
 * Pings every server of types 1, 2, 4 and 6 in turn through HttpHandler.fetch, and so through the
 * configured proxy, recording each lag on its EmServerInfo. The fastest server of each type that
 * answers becomes current in EmNetManager, where getServer then prefers it. A type with no answer
 * keeps whatever server was current before.
 */
package com.elveza.android.nsm;

import android.content.Context;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.server.EmServerInfo;

/** Measures the lag of the servers of each type and makes the fastest one current in EmNetManager. */
public class NetworkSpeedMeasurement {
    public static final int[] TYPES = { 1, 2, 4, 6 };
    private static final NetworkSpeedMeasurement sInstance = new NetworkSpeedMeasurement();

    public static NetworkSpeedMeasurement getInstance() {
        return sInstance;
    }

    /** Measures in the background. */
    public void init(Context context) {
        // Each call starts a new thread, so measurements can overlap, and the last one to set a
        // type decides its current server.
        new Thread() {
            public void run() {
                measure();
            }
        }.start();
    }

    /** Measures every server now and returns the current server of each type (TYPES order; null: none answered). */
    public EmServerInfo[] measure() {
        EmServerInfo[] result = new EmServerInfo[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            for (EmServerInfo s : EmNetHelper.getServers(TYPES[i])) {
                // Lag is the wall-clock time of the whole fetch, including connecting and reading
                // the reply. Any failure, including a non-200 status, counts as no answer.
                long start = System.currentTimeMillis();
                try {
                    HttpHandler.fetch("http://" + s.getAddressAndPort() + "/ping", null);
                    s.setLag(System.currentTimeMillis() - start);
                } catch (Exception e) {
                    s.setLag(-1);
                }
                // The comparison is strictly less than, so on equal lags the earlier server wins;
                // for example, lags 40, 30, 30 pick the second server.
                if (s.getLag() >= 0 && (result[i] == null || s.getLag() < result[i].getLag())) {
                    result[i] = s;
                }
            }
            if (result[i] != null) {
                EmNetManager.getInstance().setCurrentServerInfo(TYPES[i], result[i]);
            }
        }
        return result;
    }
}
