/*
 * Fetches one byte range of a URL with an HTTP Range request and writes it at the same offset of
 * the file, so several threads can fill one file side by side. Callers poll getDownloadSize and
 * isFinished. close() bumps a static round counter that each thread captured when it was created,
 * which stops every copy loop at its next buffer.
 */
package com.elveza.android.update;

import com.elveza.android.network.http.Connector;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads the bytes startPos..endPos of the update into their place in the file. */
public class FileDownloadThread extends Thread {
	private static volatile int sRound;
	private static UpdateDialog sDialog;
	/**
	 * Captured at construction; the thread stays current only while sRound has not moved since.
	 */
	private final int round = sRound;
	private final URL url;
	private final File file;
	private final int startPos, endPos;
	private volatile int downloadSize;
	private volatile boolean finished;

	public FileDownloadThread(URL url, File file, int startPos, int endPos) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.endPos = endPos;
	}

	public static void setUpdateDialog(UpdateDialog dialog) {
		sDialog = dialog;
	}

	/** Stops every running range. */
	public static void close() {
		sRound++;
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}

	@Override
	public void run() {
		try {
			HttpURLConnection conn = Connector.openConnection(url);
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			// HTTP range bounds are inclusive, so endPos is the last byte wanted: 0-99 asks for
			// 100 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.seek(startPos);
			byte[] buf = new byte[8192];
			for (int n; round == sRound && (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				downloadSize += n;
			}
			out.close();
			in.close();
			// A thread stopped by close leaves finished false even though its file was closed
			// normally.
			finished = round == sRound;
		} catch (Exception e) {
			// A failure is reported through the dialog's handler only while the dialog says it is
			// downloading.
			if (sDialog.isDownloading()) {
				sDialog.downloadErrorAlertHandler.obtainMessage(0, 1, 0).sendToTarget();
			}
		}
	}
}
