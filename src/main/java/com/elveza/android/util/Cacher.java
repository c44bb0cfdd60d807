/*
 * Keeps one serialized list of row maps per stock number and cache type in a single SQLite table
 * keyed on both. saveCache writes the list with Java serialization and replaces any earlier row
 * for the key. loadCache reads it back and gives null when there is no row or the bytes cannot be
 * read. The type is stored by its ordinal, so reordering CacheType would make old rows load under
 * another type.
 */
package com.elveza.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.berlin.Stock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

/** The last first page of a stock's news, announcement and report lists, shown before the reply comes. */
public class Cacher extends SQLiteOpenHelper {
	public enum CacheType {
		INVALID, SingleNews, SingleGonggao, SingleYanbao
	}

	public Cacher(Context context) {
		super(context, "cacher.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The two-column primary key is what makes CONFLICT_REPLACE at save overwrite the row
		// rather than add a second one.
		db.execSQL("CREATE TABLE cache (code TEXT, type INTEGER, data BLOB, PRIMARY KEY (code, type))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The rows kept for the stock and type, or null. */
	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, Object>> loadCache(Stock stock, CacheType type) {
		Cursor c = getReadableDatabase().rawQuery("SELECT data FROM cache WHERE code=? AND type=?",
				new String[] { stock.getStockNum(), String.valueOf(type.ordinal()) });
		try {
			// Only the first row is read, since the key allows no more. Any read or class error
			// also gives null, as for a miss.
			return c.moveToFirst() ? (ArrayList<Map<String, Object>>) new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0))).readObject() : null;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the returns in try and catch.
			c.close();
		}
	}

	public void saveCache(Stock stock, ArrayList<Map<String, Object>> list, CacheType type) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(list);
			// Closed before toByteArray so the stream's buffered bytes reach the array.
			out.close();
			ContentValues v = new ContentValues();
			v.put("code", stock.getStockNum());
			v.put("type", type.ordinal());
			v.put("data", bytes.toByteArray());
			// Runs on the calling thread. An IOException while serializing, such as a map holding
			// a non-serializable value, leaves the old row in place.
			getWritableDatabase().insertWithOnConflict("cache", null, v, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (java.io.IOException e) {
		}
	}
}
