/*
 * Keeps the self-stock list in step across PadApplication's in-memory list, the local cache and
 * the server. addOrDel toggles a stock, then saves locally or, when signed in, pushes the list on
 * a new thread. sync exchanges the list with the server and may replace the in-memory copy. Every
 * change sends the same broadcast so screens can reload.
 */
package com.elveza.android.data.manager;

import android.content.Intent;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.tv.PadApplication;

import java.io.IOException;
import java.util.Vector;

/**
 * Keeps the self-stock list: the local copy (ShareCache) while signed out, the user's copy on the
 * self-stock server (PadApplication.getMyStockApiIp) once signed in. Every change is broadcast as
 * "com.action.addstock".
 */
public class StockManager {
	private static StockManager sInstance;

	public static synchronized StockManager getInstance() {
		if (sInstance == null) {
			sInstance = new StockManager();
		}
		return sInstance;
	}

	/** Back to the locally saved list. */
	public void reset2LocalStockList() {
		ShareCache.intLocalSelfStock(PadApplication.getMyApp());
		changed();
	}

	/** Removes the stock when it is in the list, else adds it first; saved locally, or on the server when signed in. */
	public void addOrDel(Stock stock) {
		PadApplication app = PadApplication.getMyApp();
		// getIsAdd checks the live list, so the same call toggles. A listed stock is removed by
		// its index, and an unlisted one is appended with its id and name.
		if (stock.getIsAdd()) {
			app.removeSelfStockList(app.getStockIndex(stock.getStockNum()));
		} else {
			app.addToSelfStockList(new String[] { stock.getStockNum(), stock.getStockName() });
		}
		// LoginManager sets both flags on sign-in. Without them the list goes only to the local
		// cache.
		if (PadApplication.mPassFlag && PadApplication.mPassLoginSuccess) {
			new Thread() {
				public void run() {
					sync("set");
				}
			}.start();
		} else {
			ShareCache.saveLocalSelfStock();
		}
		// The broadcast goes out at once, before a server push started above has finished.
		changed();
	}

	/**
	 * Posts the list ("code TAB name" lines) to the signed-in user's copy: "sync" merges it into the
	 * server's copy and takes the merged list, "set" replaces the server's copy, "get" posts nothing and
	 * takes the server's copy. False when unanswered.
	 */
	public boolean sync(String op) {
		Vector<String[]> list = PadApplication.getMyApp().getSelfStockList();
		StringBuilder b = new StringBuilder();
		// For "get" an empty array is looped, so the posted body is empty.
		for (String[] s : op.equals("get") ? new String[0][] : list.toArray(new String[0][])) {
			b.append(s[0]).append('\t').append(s[1]).append('\n');
		}
		try {
			String reply = new String(HttpHandler.fetch("http://" + PadApplication.getMyStockApiIp() + "/mystock/" + op + "?uid="
					+ PadApplication.mUid, b.toString().getBytes("UTF-8")), "UTF-8");
			// The list is cleared in place and refilled from the reply. Lines without exactly two
			// tab-separated fields are dropped: "SH600000\tname" is kept, and a blank trailing
			// line is not.
			if (!op.equals("set")) {
				list.clear();
				for (String line : reply.split("\n")) {
					String[] s = line.split("\t");
					if (s.length == 2) {
						list.add(s);
					}
				}
				changed();
			}
			return true;
		} catch (IOException e) {
			// When there is no answer the in-memory list is left untouched.
			return false;
		}
	}

	private void changed() {
		PadApplication.getMyApp().sendBroadcast(new Intent("com.action.addstock"));
	}
}
