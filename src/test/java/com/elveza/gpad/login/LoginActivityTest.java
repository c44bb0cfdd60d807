/*
 * Tests signing in through the main screen that App.start brings up, checked against the server's
 * kept self-stock lists in SelfStocks.LISTS, keyed by uid. The SelfList rule seeds the local
 * self-stock list before a start. saveAccount writes the preferences a past sign-in leaves, so the
 * next App.start signs in on its own. resume replays the pause and resume the main screen goes
 * through when the login screen closes. Sign-in and list sync finish asynchronously, so every
 * outcome is polled with Stand.waitFor.
 */
package com.elveza.gpad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.SelfList;
import com.elveza.testutil.Stand;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.SelfStocks;

/** Signing in from the title bar and automatically at the start, with the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public SelfList list = new SelfList();
    /**
     * Shared application whose static pass flag and free-stock list the tests read after each
     * sign-in.
     */
    private final PadApplication app = PadApplication.getMyApp();

    /** Back to the main screen, as when an activity over it closes. */
    public static void resume(TVMainActivity main) {
        // Pause before resume follows the lifecycle order of an activity coming back to the front;
        // the title bar is read only after this.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** The account as a sign-in keeps it, for the next start. */
    public static void saveAccount(String pswd) {
        // commit writes synchronously, so the values are stored before App.start reads them; uid
        // 10001 is the key of the server list the tests check.
        PadApplication.getMyApp().getSharedPreferences("eastmoney", 0).edit().putBoolean("PassAuLoginFlag", true)
                .putBoolean("PassFlag", true).putString("Uid", "10001").putString("UserName", "test").putString("UserPswd", pswd)
                .putString("nickname", "测试用户").commit();
    }

    @Test
    public void signInFromTheTitleBarGreetsTheUserAndKeepsTheSelfStocksWithTheServer() throws Exception {
        // A local self-stock that must end up in the server's list once signed in.
        list.put("SH600000\t浦发银行\n");
        TVMainActivity main = App.start();
        main.findViewById(R.id.login_button).performClick();
        // The login screen is built from the intent the title-bar click started, since Robolectric
        // does not launch it by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText user = login.findViewById(R.id.account_user), pswd = login.findViewById(R.id.account_pswd);
        View ok = login.findViewById(R.id.account_btn);
        user.setText("test");
        // With only the user name filled, the button is refused at once with a toast.
        ok.performClick();
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        pswd.setText("wrong");
        ok.performClick();
        // The server refuses a wrong password asynchronously; the button being enabled again shows
        // the request has finished.
        assertTrue(Stand.waitFor(() -> "用户名或密码错误，请重新输入。".equals(ShadowToast.getTextOfLatestToast()) && ok.isEnabled()));
        // A refused sign-in neither closes the login screen nor sets the global pass flag.
        assertFalse(login.isFinishing() || PadApplication.mPassFlag);
        pswd.setText("123456");
        ok.performClick();
        assertTrue(Stand.waitFor(login::isFinishing));
        resume(main);
        assertEquals("您好：测试用户", ((TextView) main.findViewById(R.id.right_title_name_txt)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.login_button).getVisibility());
        assertTrue(main.findViewById(R.id.logout_button).isShown());
        // The server list for uid 10001 now holds the local SH600000 plus at least one stock of
        // its own, and the app's list matches it in the same order, since both are compared as
        // printed key lists.
        Map<String, String> kept = SelfStocks.LISTS.get("10001");
        assertTrue(kept.containsKey("SH600000") && kept.size() > 1);
        assertEquals(kept.keySet().toString(), app.getVecFreeStock().toString());
        // Tapping the add icon toggles SZ000002 whatever its state, so the wait is for the server
        // list to change, not for a fixed result.
        boolean had = kept.containsKey("SZ000002");
        SelfList.search(main, "SZ000002").findViewById(R.id.iv_add_stock).performClick();
        assertTrue(Stand.waitFor(() -> kept.containsKey("SZ000002") != had));
    }

    @Test
    public void autoSignInAtTheStartSyncsTheSelfStocks() throws Exception {
        // Saved account with the right password, so the start signs in without showing the login
        // screen.
        saveAccount("123456");
        App.start();
        assertTrue(Stand.waitFor(() -> !app.getVecFreeStock().isEmpty()
                && SelfStocks.LISTS.get("10001").keySet().toString().equals(app.getVecFreeStock().toString())));
    }

    @Test
    public void aStockRemovedWhileSignedInStaysRemovedAfterARestartWithAutoSignIn() throws Exception {
        list.put("SZ000001\t平安银行\n");
        saveAccount("123456");
        Map<String, String> kept = SelfStocks.LISTS.get("10001");
        // Makes sure the server list holds SZ000001 so the test has a stock to remove.
        kept.putIfAbsent("SZ000001", "平安银行");
        try {
            TVMainActivity main = App.start();
            assertTrue(Stand.waitFor(() -> kept.keySet().toString().equals(app.getVecFreeStock().toString())));
            SelfList.search(main, "SZ000001").findViewById(R.id.iv_add_stock).performClick();
            assertTrue(Stand.waitFor(() -> !kept.containsKey("SZ000001")));
            // A second start signs in again with the saved account; SZ000001 must not come back
            // even though the local seed still holds it.
            App.start();
            assertTrue(Stand.waitFor(() -> !app.vecFreeStockHasStock("SZ000001")
                    && kept.keySet().toString().equals(app.getVecFreeStock().toString())));
        } finally {
            // Puts SZ000001 back in the shared server list for other tests, even when an assertion
            // failed.
            kept.putIfAbsent("SZ000001", "平安银行");
        }
    }

    @Test
    public void aRefusedAutoSignInForgetsTheAccountAndAsksToSignIn() throws Exception {
        saveAccount("wrong");
        TVMainActivity main = App.start();
        // A one-element array lets the lambda hand the found dialog out of the wait.
        AlertDialog[] d = new AlertDialog[1];
        assertTrue(Stand.waitFor(() -> (d[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && "用户名或密码错误，请重新输入。".equals(String.valueOf(shadowOf(d[0]).getMessage()))));
        // Seeded after the refusal and before the dialog is confirmed; the app's list must then be
        // exactly this local stock.
        list.put("SH600000\t浦发银行\n");
        d[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SharedPreferences saved = app.getSharedPreferences("eastmoney", 0);
        // Defaults of true make the check fail for missing keys, so both flags must be written
        // false, not removed.
        assertTrue(Stand.waitFor(() -> !saved.getBoolean("PassAuLoginFlag", true) && !saved.getBoolean("PassFlag", true)));
        assertFalse(PadApplication.mPassFlag);
        assertEquals("[SH600000]", app.getVecFreeStock().toString());
        // Confirming the dialog also opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
