/*
 * Drives the main activity's title bar and menu into SettingActivity. The main activity starts
 * SettingActivity by intent, and open rebuilds it from the next started intent. The SelfList rule
 * supplies the local self-stock list that sign-out falls back to. The tests cover sign-out from a
 * saved account and registering a new name through the menu.
 */
package com.elveza.gpad.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.login.LoginActivityTest;
import com.elveza.testutil.App;
import com.elveza.testutil.SelfList;
import com.elveza.testutil.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing out from the title bar, and the settings pages the menu opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The list's put replaces the locally stored self stocks that the app reloads after signing
     * out.
     */
    @Rule
    public SelfList list = new SelfList();
    private final PadApplication app = PadApplication.getMyApp();
    private TVMainActivity main;

    private SettingActivity open() {
        // The intent is taken with getNextStartedActivity, which consumes it, so each call opens
        // the activity most recently started from main.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String title(SettingActivity s) {
        return ((TextView) s.findViewById(R.id.account_title)).getText().toString();
    }

    @Test
    public void signingOutForgetsTheAccountAndGoesBackToTheLocalSelfStocks() throws Exception {
        LoginActivityTest.saveAccount("123456");
        main = App.start();
        // More than one self stock means the signed-in account's list has loaded, not the local
        // one.
        assertTrue(Stand.waitFor(() -> app.getVecFreeStock().size() > 1));
        main.findViewById(R.id.logout_button).performClick();
        // peekNextStartedActivity leaves the intent in place for open() to use.
        assertEquals(SettingActivity.LayOffManager, shadowOf(main).peekNextStartedActivity().getStringExtra("setting_id"));
        SettingActivity s = open();
        assertEquals("您好：测试用户", title(s));
        // The local list is set before confirming, so that sign-out has exactly one stock to fall
        // back to.
        list.put("SH600000\t浦发银行\n");
        s.findViewById(R.id.account_btn).performClick();
        assertTrue(s.isFinishing());
        LoginActivityTest.resume(main);
        assertTrue(main.findViewById(R.id.login_button).isShown());
        assertFalse(main.findViewById(R.id.logout_button).isShown() || main.findViewById(R.id.right_title_name_txt).isShown());
        // Both the stored login flag and PadApplication.mPassFlag must be cleared.
        assertFalse(app.getSharedPreferences("eastmoney", 0).getBoolean("PassAuLoginFlag", false) || PadApplication.mPassFlag);
        assertEquals("[SH600000]", app.getVecFreeStock().toString());
    }

    private SettingActivity menu(int row) throws Exception {
        // The menu key opens a popup window whose setting_list rows lead to the settings pages.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.setting_list);
        assertTrue(Stand.waitFor(() -> l.getChildCount() > row));
        l.performItemClick(l.getChildAt(row), row, row);
        return open();
    }

    @Test
    public void theMenuRegistersANewNameOnceAndOpensTheFirstPageForAnEmptyId() throws Exception {
        main = App.start();
        // A name based on nanoTime is new to the server, so the first attempt registers and the
        // second, with the same name, is refused.
        String name = "u" + System.nanoTime();
        for (String reply : new String[] { "注册成功，请登录", "用户名已存在" }) {
            SettingActivity s = menu(1);
            assertEquals("注册新用户", title(s));
            View ok = s.findViewById(R.id.account_btn);
            // Empty fields are rejected with a toast before any request.
            ok.performClick();
            assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
            ((EditText) s.findViewById(R.id.account_user)).setText(name);
            ((EditText) s.findViewById(R.id.account_pswd)).setText("pw");
            ok.performClick();
            // The wait also needs the button enabled again, so the reply has fully come back
            // before finishing is checked.
            assertTrue(Stand.waitFor(() -> reply.equals(ShadowToast.getTextOfLatestToast()) && ok.isEnabled()));
            // The page finishes only after a successful registration.
            assertEquals(reply.startsWith("注册成功"), s.isFinishing());
        }
        // Row 5 opens a page titled 未登录 while no one is signed in.
        assertEquals("未登录", title(menu(5)));
    }
}
