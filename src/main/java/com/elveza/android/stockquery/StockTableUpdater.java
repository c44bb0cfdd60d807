/*
 * Fetches a new stock table from URL on a background thread and fills the main search database
 * with it. inUpdate marks a refresh in progress, and the handler's empty message 0 signals the
 * end.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.tv.PadApplication;

import java.io.ByteArrayInputStream;

/** Refreshes the search database's table from the server in the background; meanwhile the backup database serves. */
public class StockTableUpdater {
	public static final String URL = "http://update.example/sj/androidtv/stocktable";
	private static StockTableUpdater sInstance;
	private volatile boolean inUpdate;
	private Handler mFinishHandler;

	public static synchronized StockTableUpdater getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new StockTableUpdater();
		}
		return sInstance;
	}

	public boolean isInUpdate() {
		return inUpdate;
	}

	public void setOnFinishUpdateHandler(Handler handler) {
		mFinishHandler = handler;
	}

	public synchronized void startUpdate() {
		// Only one refresh runs at a time; a second call returns while one is in progress.
		if (inUpdate) {
			return;
		}
		inUpdate = true;
		new Thread() {
			public void run() {
				try {
					byte[] table = HttpHandler.fetch(URL, null);
					SQLiteDatabase db = StockQueryHelper.openDatabase(PadApplication.getMyApp());
					// fill runs in one transaction, so a bad download keeps the old table.
					StockQueryHelper.fill(db, new ByteArrayInputStream(table));
					db.close();
				} catch (Exception e) {
				} finally {
					// Runs on success and failure alike, so the handler's message only signals the
					// end, not the result.
					inUpdate = false;
					if (mFinishHandler != null) {
						mFinishHandler.sendEmptyMessage(0);
					}
				}
			}
		}.start();
	}
}
