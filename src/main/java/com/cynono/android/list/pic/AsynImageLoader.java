/*
 * One process-wide loader. A cache hit sets the bitmap at once; a miss shows the placeholder,
 * downloads on a two-thread pool, caches the result and posts it to the main thread. Each view's
 * tag holds the url it last asked for, and the posted update is applied only if the tag still
 * matches.
 */
package com.cynono.android.list.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads pictures into image views off the UI thread, with a cache; a reused view shows only the picture it last asked for. */
public class AsynImageLoader {
	private static AsynImageLoader sInstance;
	/**
	 * Two worker threads, so at most two downloads run at once and further tasks queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds up to 64 bitmaps counted by entry, since sizeOf is not overridden; the least recently
	 * used one is evicted first.
	 */
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(64);

	/**
	 * Synchronized so concurrent first calls create a single instance.
	 */
	public static synchronized AsynImageLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AsynImageLoader();
		}
		return sInstance;
	}

	/** Shows the placeholder, then the picture at url. */
	public void showImageAsyn(final ImageView view, final String url, int defaultResId) {
		// The tag is set before the cache check, so a late download for an earlier url sees the
		// mismatch and leaves the view alone.
		view.setTag(url);
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(defaultResId);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap b = PicUtil.getbitmap(url);
				// A failed download leaves the placeholder and caches nothing, so the next request
				// for that url tries again.
				if (b != null) {
					mCache.put(url, b);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the main thread, where the view may be touched.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(b);
							}
						}
					});
				}
			}
		});
	}
}
