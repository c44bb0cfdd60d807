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
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PadApplicationTest {

    @Test
    @Config(application = PadApplication.class)
    public void manifestApplicationStartsAndFollowsTheNetwork() throws Exception {
        PadApplication app = (PadApplication) RuntimeEnvironment.getApplication();
        assertSame(app, PadApplication.getMyApp());
        assertEquals(PadApplication.class.getName(), app.getApplicationInfo().className);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        EmNetHelper.sHasInitNetwork = true;
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(EmNetHelper.sHasInitNetwork);
    }

    @Test
    public void startMeasuresTheServersOfEachType() throws Exception {
        assertTrue(Stand.waitFor(() -> EmNetManager.getInstance().getCurrentServerInfo(1) != null
                && EmNetManager.getInstance().getCurrentServerInfo(4) != null));
        assertTrue(EmNetManager.getInstance().getCurrentServerInfo(2).getLag() >= 0);
    }
}
