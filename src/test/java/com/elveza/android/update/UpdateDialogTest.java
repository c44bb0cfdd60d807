/*
 * Exercises the app's update flow against the stub server. At start, a newer version is offered in
 * an alert. Accepting it downloads the package while a progress text is shown, then starts an
 * install activity for the saved file. A manual check from the Menu popup, made when nothing is
 * newer, must close its busy dialog and show a toast. The shared external storage setup in the
 * @Before method is needed by the download path.
 */
package com.elveza.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.testutil.App;
import com.elveza.testutil.Stand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    private final PadApplication app = (PadApplication) RuntimeEnvironment.getApplication();

    @Before
    public void sdCard() {
        // The storage is marked as mounted and given registered stats, so the download has a card
        // to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @Test
    public void newerVersionIsOfferedAtStartDownloadedInRangesAndInstalled() throws Exception {
        byte[] apk = Files.readAllBytes(new File(StubServer.DATA, "www/update.example/sj/androidtv/swca.apk").toPath());
        TVMainActivity main = App.start();
        AlertDialog[] shown = new AlertDialog[1];
        // Other dialogs can be open too, so the update offer is found by its title.
        assertTrue(Stand.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && "新版本更新".equals(shadowOf((AlertDialog) d).getTitle())) {
                    shown[0] = (AlertDialog) d;
                }
            }
            return shown[0] != null;
        }));
        AlertDialog ask = shown[0];
        assertEquals("修复了已知问题;提升了行情刷新速度", shadowOf(ask).getMessage());
        // The ranges wait until the progress has been seen; the whole-file request that sizes them passes.
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger calls = new AtomicInteger();
        StubServer.PAGES.put("update.example/sj/androidtv/swca.apk", (uri, body) -> {
            // The first call is the one that gives the size, so only later calls block on the
            // latch.
            if (calls.incrementAndGet() > 1) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
            return apk;
        });
        // Accepting starts the download in the background, so the progress text is polled rather
        // than read at once.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView progress = (TextView) main.findViewById(R.id.progress_text);
        // The blocked range requests are what keep the progress at 0% long enough to be seen.
        assertTrue(Stand.waitFor(() -> progress.getText().toString().equals("升级进度\n0%") && progress.getVisibility() == View.VISIBLE));
        release.countDown();
        Intent[] install = new Intent[1];
        assertTrue(Stand.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        // The page is removed so later tests fetch the package from the regular data.
        StubServer.PAGES.remove("update.example/sj/androidtv/swca.apk");
        // Four calls means one request for the size plus three range requests.
        assertEquals(4, calls.get());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The saved file must be byte-for-byte the served package, which shows the ranges were
        // joined in order.
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertEquals(View.INVISIBLE, progress.getVisibility());
    }

    @Test
    public void manualCheckWithNothingNewerSaysSo() throws Exception {
        // Raising the installed versionCode to 2 leaves the server's version no longer newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        TVMainActivity main = App.start();
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ListView rows = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.setting_list);
        // Position 4 is the update-check row.
        rows.performItemClick(null, 4, 4);
        AlertDialog busy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(busy.isShowing());
        // The toast arrives after a background check, and the busy dialog must be gone once it
        // has.
        assertTrue(Stand.waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!busy.isShowing());
    }
}
