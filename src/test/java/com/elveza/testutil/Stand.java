/*
 * Keeps one StubServer per JVM: the first start() starts it on port 0 so the system picks a free
 * port, and every call points EmNetHelper.sServerAddress at that port on 127.0.0.1.
 */
package com.elveza.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elveza.android.network.net.EmNetHelper;

import stubs.StubServer;

/** Starts the stand-in server once on a free port and points the app's one setting at it. */
public class Stand {
    private static int sPort;

    public static synchronized int start() throws Exception {
        if (sPort == 0) {
            sPort = new StubServer().start(0);
        }
        EmNetHelper.sServerAddress = "127.0.0.1:" + sPort;
        return sPort;
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds or 10 s pass. */
    public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round advances looper time 20 ms, then sleeps 20 ms so other threads can reply; 500
        // rounds make the 10 s.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
