/*
 * Starts the StubServer and sets the server address before PadApplication's own onCreate runs; a
 * failure to start aborts application creation.
 */
package com.elveza.testutil;

import com.elveza.android.tv.PadApplication;

/** The app as the manifest names it, with the stand-in started first, as it is on a device with its servers up. */
public class StandApp extends PadApplication {
    @Override
    public void onCreate() {
        try {
            Stand.start();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
