package com.elveza.android.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadThreadTest {
    @Test
    public void threeRangesReassembleTheApk() throws Exception {
        byte[] apk = Files.readAllBytes(new File(StubServer.DATA, "www/update.example/sj/androidtv/swca.apk").toPath());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "swca.apk");
        // The ranges as UpdateDialog.DownloadTask cuts them: the last one takes the remainder.
        int block = apk.length / 3;
        FileDownloadThread[] threads = new FileDownloadThread[3];
        for (int i = 0; i < 3; i++) {
            threads[i] = new FileDownloadThread(new URL(UpdateDialog.URL + "swca.apk"), file, i * block, i == 2 ? apk.length - 1 : (i + 1) * block - 1);
            threads[i].start();
        }
        for (FileDownloadThread t : threads) {
            t.join();
            assertTrue(t.isFinished());
        }
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}
