/*
 * Extracts every entry of a zip into a directory on its own thread, then writes the version string
 * over security_update.txt there through FileOperation. ReleaseThread is an inner class, so it is
 * created from a ZipUtil instance and run with start().
 */
package com.cynono.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks a downloaded zip. */
public class ZipUtil {
	/** Unzips zipPath into destDir, then records version in destDir/security_update.txt. */
	public class ReleaseThread extends Thread {
		private final String mZipPath, mDestDir, mVersion;

		public ReleaseThread(String zipPath, String destDir, String version) {
			mZipPath = zipPath;
			mDestDir = destDir;
			mVersion = version;
		}

		@Override
		public void run() {
			try {
				ZipInputStream in = new ZipInputStream(new FileInputStream(mZipPath));
				byte[] buf = new byte[8192];
				// Entries are read in stream order; each inner read loop stops at the current
				// entry's end, where read returns -1.
				for (ZipEntry e; (e = in.getNextEntry()) != null;) {
					File f = new File(mDestDir, e.getName());
					// Names containing ".." are skipped and not written.
					if (e.getName().contains("..")) continue;
					if (e.isDirectory()) {
						f.mkdirs();
						continue;
					}
					// Parents are created for files whose directory entry comes later in the
					// stream or is absent.
					f.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(f);
					for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
					out.close();
				}
				in.close();
				FileOperation fo = new FileOperation();
				fo.setFileName(new File(mDestDir, "security_update.txt").getPath());
				// Reached only when every entry has been unpacked; an exception skips the version
				// record and is only logged.
				fo.Write(mVersion, 'o');
			} catch (Exception e) {
				Log.e("ZipUtil", e.toString());
			}
		}
	}
}
