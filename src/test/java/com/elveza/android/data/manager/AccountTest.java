package com.elveza.android.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.berlin.Stock;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.tv.PadApplication;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.SelfStocks;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Message got;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            got = Message.obtain(msg);
        }
    };
    private PadApplication app;

    @Before
    public void setUp() throws Exception {
        Stand.start();
        app = PadApplication.getMyApp();
        PadApplication.mPassFlag = PadApplication.mPassLoginSuccess = false;
    }

    private int call(String op, String user, String pswd) throws Exception {
        got = null;
        LoginManager.getInstance().call(op, user, pswd, handler, true);
        assertTrue(Stand.waitFor(() -> got != null));
        return got.what;
    }

    private Stock toggle(String code, String name) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("stock", new Stock(code, name));
        b.putBoolean("isDialogShow", false);
        got = null;
        new AddorDelDialog(app, b, handler);
        assertTrue(Stand.waitFor(() -> got != null));
        return (Stock) ((Bundle) got.obj).get("stock");
    }

    @Test
    public void autoSignInWithAWrongPasswordIsRefused() throws Exception {
        PadApplication.userNameStr = "test";
        PadApplication.passWordStr = "wrong";
        got = null;
        LoginManager.getInstance().Login(handler);
        assertTrue(Stand.waitFor(() -> got != null));
        assertEquals(-1, got.what);
        assertFalse(PadApplication.mPassFlag);
    }

    @Test
    public void signedOutAddAndRemoveSurviveARestart() throws Exception {
        ShareCache.intLocalSelfStock(app);
        boolean before = new Stock("SH600036", "招商银行").getIsAdd();
        assertEquals(!before, toggle("SH600036", "招商银行").getIsAdd());
        ShareCache.intLocalSelfStock(app);
        assertEquals(!before, app.vecFreeStockHasStock("SH600036"));
        toggle("SH600036", "招商银行");
        ShareCache.intLocalSelfStock(app);
        assertEquals(before, app.vecFreeStockHasStock("SH600036"));
    }

    @Test
    public void registeredUserSignsInAndKeepsSelfStocksOnTheServer() throws Exception {
        String user = "u" + System.nanoTime();
        assertEquals(0, call("register", user, "pw"));
        assertEquals(-1, call("register", user, "pw"));
        app.initSelfStockList();
        app.addToSelfStockList(new String[] { "SH600000", "浦发银行" });
        assertEquals(0, call("login", user, "pw"));
        assertTrue(PadApplication.mPassFlag);
        assertEquals(user, PadApplication.mUser.getNickName());
        assertTrue(toggle("SZ000001", "平安银行").getIsAdd());
        assertTrue(Stand.waitFor(() -> SelfStocks.LISTS.get(PadApplication.mUid).size() == 2));
        app.initSelfStockList();
        assertEquals(0, call("login", user, "pw"));
        assertEquals("[SZ000001, SH600000]", app.getVecFreeStock().toString());
    }
}
