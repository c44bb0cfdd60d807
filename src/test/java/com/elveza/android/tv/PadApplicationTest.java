/*
 * Drives the application object through its startup duties inside Robolectric. These cover
 * registering itself as the global instance, clearing the network flag when connectivity drops,
 * sending a crash kept from an earlier run on the next start, and measuring servers of several
 * types. The flag EmNetHelper.sHasInitNetwork and the server table in EmNetManager are static, so
 * each test sets or waits on them directly. Stand.waitFor polls for work done on background
 * threads against the stub server.
 */
package com.elveza.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PadApplicationTest {

    @Test
    @Config(application = PadApplication.class)
    public void manifestApplicationStartsAndFollowsTheNetwork() throws Exception {
        PadApplication app = (PadApplication) RuntimeEnvironment.getApplication();
        // getMyApp must return the very instance Robolectric created from the manifest, not a
        // copy.
        assertSame(app, PadApplication.getMyApp());
        assertEquals(PadApplication.class.getName(), app.getApplicationInfo().className);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity receiver has nothing to measure and must drop
        // the flag.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The flag is forced on first so the assertion below can only pass if the receiver cleared
        // it.
        EmNetHelper.sHasInitNetwork = true;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is only queued until the main looper runs, so it must be idled before
        // checking the flag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(EmNetHelper.sHasInitNetwork);
    }

    @Test
    public void crashReportIsKeptAndSentAtTheNextStart() throws Exception {
        // The exception escapes a worker thread, which leaves it to the uncaught-exception handler
        // that the application installed.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crashed in a worker");
        });
        crash.start();
        crash.join();
        // Calling onCreate again acts as the next start, which is when the kept report is sent.
        RuntimeEnvironment.getApplication().onCreate();
        // The report reaches the stub server asynchronously, so the test polls for any received
        // report containing the thrown message.
        assertTrue(Stand.waitFor(() -> StubServer.CRASHES.stream().anyMatch(r -> r.contains("crashed in a worker"))));
    }

    @Test
    public void mainScreenMeasuresTheServersAgainWhenTheNetworkIsBack() throws Exception {
        App.start();
        // Type 6 having a server shows that the first round of measurement has finished before the
        // type 1 entry is cleared.
        assertTrue(Stand.waitFor(() -> EmNetManager.getInstance().getCurrentServerInfo(6) != null));
        EmNetManager.getInstance().setCurrentServerInfo(1, null);
        // Only the connectivity broadcast can fill type 1 again, because it was nulled just
        // before.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Stand.waitFor(() -> EmNetHelper.sHasInitNetwork && EmNetManager.getInstance().getCurrentServerInfo(1) != null));
    }

    @Test
    public void startMeasuresTheServersOfEachType() throws Exception {
        // No activity is started here, so these measurements must come from the application's own
        // start.
        assertTrue(Stand.waitFor(() -> EmNetManager.getInstance().getCurrentServerInfo(1) != null
                && EmNetManager.getInstance().getCurrentServerInfo(4) != null));
        // A lag below zero would mean the type 2 entry was set without being measured.
        assertTrue(EmNetManager.getInstance().getCurrentServerInfo(2).getLag() >= 0);
    }
}
