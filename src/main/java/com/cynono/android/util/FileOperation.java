/*
 * Wraps one path set by setFileName, which must be called before getContent or Write. Errors never
 * propagate: reads fall back to "" and writes log the error.
 */
package com.cynono.android.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

/** Reads and writes one small UTF-8 text file. */
public class FileOperation {
	private String mFileName;

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/** The whole text; "" when the file is missing or empty. */
	public String getContent() {
		try {
			// The \A delimiter matches only the start of input, so next() returns the whole file
			// as one token.
			Scanner s = new Scanner(new File(mFileName), "UTF-8").useDelimiter("\\A");
			String text = s.hasNext() ? s.next() : "";
			s.close();
			return text;
		} catch (Exception e) {
			return "";
		}
	}

	/** mode 'o' overwrites the file, any other mode appends. */
	public void Write(String content, char mode) {
		try {
			File f = new File(mFileName);
			// Parent directories are created first, so a path in a new directory can be written.
			f.getParentFile().mkdirs();
			// The append flag is true unless mode is 'o', so 'a' and 'w' both append.
			FileOutputStream out = new FileOutputStream(f, mode != 'o');
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			Log.e("FileOperation", e.toString());
		}
	}
}
