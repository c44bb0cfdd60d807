/*
 * Fetches bytes with HttpHandler.fetch and decodes them with BitmapFactory; it blocks, so callers
 * run it off the main thread, as AsynImageLoader does.
 */
package com.cynono.android.list.pic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elveza.android.network.http.HttpHandler;

/** Downloads pictures through the network layer. */
public class PicUtil {
	/** The picture at url (blocking), or null when it cannot be had. */
	public static Bitmap getbitmap(String url) {
		try {
			byte[] b = HttpHandler.fetch(url, null);
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (Exception e) {
			// Network errors and a null reply end here as null; bytes BitmapFactory cannot decode
			// also give null.
			return null;
		}
	}
}
