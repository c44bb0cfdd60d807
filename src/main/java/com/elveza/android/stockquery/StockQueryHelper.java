/*
 * Opens a local SQLite database, filling its stock table from the raw resource the first time. It
 * also fills it again from any stream through fill, and searches it. Each row has an id (market
 * name plus code), the code, name, pinyin and market. Results come back as QueryResult lists in
 * market and code order.
 */
package com.elveza.android.stockquery;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.tv.R;
import com.elveza.android.util.xml.outer.EmOuterXmlManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** The local stock database of the search: code, name, pinyin and market number, first filled from res/raw/stock_table.txt. */
public class StockQueryHelper {
	public static class QueryResult {
		public String code, name, market;
	}

	public static SQLiteDatabase openDatabase(Context context) {
		return open(context, "stock.db");
	}

	/** The table as shipped; it serves while StockTableUpdater refreshes the main one. */
	public static SQLiteDatabase openDatabaseBackUp(Context context) {
		return open(context, "stock_backup.db");
	}

	/**
	 * Synchronized so two threads cannot open the same file and fill it at once.
	 */
	private static synchronized SQLiteDatabase open(Context context, String name) {
		try {
			File file = context.getDatabasePath(name);
			file.getParentFile().mkdirs();
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
			// Version 0 means the table was never filled; fill sets version 1 only when it
			// completes.
			if (db.getVersion() == 0) {
				fill(db, context.getResources().openRawResource(R.raw.stock_table));
			}
			return db;
		} catch (Exception e) {
			// Any failure gives null instead of throwing, so callers must check.
			return null;
		}
	}

	/** Replaces the table with the lines "code TAB name TAB pinyin TAB market" in one transaction. */
	static void fill(SQLiteDatabase db, InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS stock(id TEXT, code TEXT, name TEXT, pinyin TEXT, market TEXT)");
			// Deletion and the inserts share one transaction, so readers see the old table or the
			// new one, never half.
			db.execSQL("DELETE FROM stock");
			for (String line; (line = reader.readLine()) != null;) {
				String[] f = line.split("\t");
				// The id is the market name followed by the code. A line with fewer than four
				// fields throws, and the whole fill is rolled back.
				db.execSQL("INSERT INTO stock VALUES(?,?,?,?,?)",
						new Object[] { EmOuterXmlManager.getMarketName(null, f[3]) + f[0], f[0], f[1], f[2], f[3] });
			}
			db.setVersion(1);
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls back, so a failed fill keeps
			// the old rows and version.
			db.endTransaction();
			reader.close();
		}
	}

	/** Stocks whose code or pinyin starts with the input, or whose name contains it. */
	public static List<QueryResult> queryStock(SQLiteDatabase db, String input) {
		// For example, input "60" matches codes and pinyin starting with "60" and names containing
		// it. A '%' or '_' in the input acts as a wildcard.
		return query(db, "code LIKE ? OR pinyin LIKE ? OR name LIKE ?", input + "%", input + "%", "%" + input + "%");
	}

	/** The stock of a full id such as SH600000. */
	public static List<QueryResult> queryStockByCode(SQLiteDatabase db, String code) {
		return query(db, "id=?", code);
	}

	private static List<QueryResult> query(SQLiteDatabase db, String where, String... args) {
		List<QueryResult> list = new ArrayList<QueryResult>();
		// Only the where text is concatenated; the values are bound as arguments.
		Cursor c = db.rawQuery("SELECT code,name,market FROM stock WHERE " + where + " ORDER BY market,code", args);
		while (c.moveToNext()) {
			QueryResult r = new QueryResult();
			r.code = c.getString(0);
			r.name = c.getString(1);
			r.market = c.getString(2);
			list.add(r);
		}
		c.close();
		return list;
	}
}
