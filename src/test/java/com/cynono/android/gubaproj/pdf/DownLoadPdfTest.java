/*
 * Drives DownLoadPdf through Robolectric while it is off Wi-Fi, against the stub server. The
 * shared helper mounts fake storage, starts a download and answers the confirm dialog. One test
 * checks that the full file lands on storage and a PDF viewer intent is started. The other stalls
 * the server and calls killUpdate, then checks the failure toast and that the file stays short.
 */
package com.cynono.android.gubaproj.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadPdfTest {
    /** Starts the download of the file as a user does off Wi-Fi: asked, then confirmed. */
    private static DownLoadPdf start(Activity activity, String name) {
        // The external storage is marked mounted and given registered StatFs figures, so the
        // download finds a writable directory with free space.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        DownLoadPdf pdf = new DownLoadPdf(activity, "http://pdf.example/" + name, name);
        pdf.startDownLoad();
        // Idling the main looper runs the posted work that shows the Wi-Fi question before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您现在不在Wifi环境下，确定下载？", shadowOf(ask).getMessage());
        // In this dialog the negative button is the one that goes ahead with the download.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pdf;
    }

    @Test
    public void offWifiItAsksThenDownloadsAndOpensTheViewer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        start(activity, "report.pdf");
        assertTrue(ShadowToast.showedToast("开始下载pdf"));
        Intent[] view = new Intent[1];
        // Polls until the viewer intent is started. The one-element array lets the lambda hand the
        // intent out.
        assertTrue(Stand.waitFor(() -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("application/pdf", view[0].getType());
        // The saved file must match, byte for byte, the page the stub server serves from its data
        // directory.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.DATA, "www/pdf.example/report.pdf").toPath()),
                Files.readAllBytes(new File(view[0].getData().getPath()).toPath()));
    }

    @Test
    public void aStoppedDownloadWritesNoMore() throws Exception {
        byte[] big = new byte[1 << 20];
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        // The first request for big.pdf is answered at once. Any later request blocks on the
        // latch, so the download cannot finish before killUpdate.
        StubServer.PAGES.put("pdf.example/big.pdf", (uri, body) -> {
            if (asked.incrementAndGet() > 1) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
            }
            return big;
        });
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            DownLoadPdf pdf = start(activity, "big.pdf");
            pdf.killUpdate();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
            release.countDown();
            // After the latch is released, the pause gives a still-running writer time to write
            // anything more it would, before the length is checked.
            Thread.sleep(1000);
            File file = new File(Environment.getExternalStorageDirectory(), "eastmoney_guba/big.pdf");
            assertTrue(file.length() < big.length);
        } finally {
            // The page is removed in finally, so the blocking handler stays registered only for
            // this test.
            StubServer.PAGES.remove("pdf.example/big.pdf");
        }
    }
}
