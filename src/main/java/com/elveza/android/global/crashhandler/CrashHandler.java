/*
 * Installs itself as the default uncaught-exception handler. It writes each crash's stack trace to
 * a file named by the current milliseconds under the app's files dir, then passes the crash on to
 * the handler it replaced. At the next start, sendPreviousReportsToServer uploads those files on a
 * worker thread. init must run first, since it sets the directory that both parts use.
 */
package com.elveza.android.global.crashhandler;

import android.content.Context;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.net.EmNetHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

/** Keeps the report of an uncaught exception in a file and sends the kept reports at the next start. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefault;
    private File mDir;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mDir = new File(context.getFilesDir(), "crash");
        // The check keeps a second init from saving this object as its own previous handler, which
        // would make it call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefault = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            mDir.mkdirs();
            PrintStream out = new PrintStream(new FileOutputStream(new File(mDir, System.currentTimeMillis() + ".txt")), true, "UTF-8");
            ex.printStackTrace(out);
            out.close();
        } catch (Exception e) { }
        // When there is no previous handler, the crash handling ends here.
        if (mDefault != null) {
            mDefault.uncaughtException(thread, ex);
        }
    }

    /** Posts each kept report to the report server and deletes the ones it took. */
    public void sendPreviousReportsToServer() {
        // Before init there is no directory, and then, as with an empty one, there is nothing to
        // send.
        final File[] files = mDir == null ? null : mDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        new Thread() {
            public void run() {
                for (File f : files) {
                    try {
                        HttpHandler.fetch("http://" + EmNetHelper.sServerAddress + "/crash", Files.readAllBytes(f.toPath()));
                        // A file is deleted only after its post returns. A failed post keeps the
                        // file for the next start.
                        f.delete();
                    } catch (Exception e) { }
                }
            }
        }.start();
    }
}
