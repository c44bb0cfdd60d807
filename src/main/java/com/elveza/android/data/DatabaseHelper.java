/*
 * Stores the keys of opened news in a single-column SQLite table and reads them all back.
 * insertClicked adds a key, and query returns every stored key so callers can mark items as read.
 */
package com.elveza.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The store of read news: the keys (ids or URLs) of the articles opened. */
public class DatabaseHelper extends SQLiteOpenHelper {
	public DatabaseHelper(Context context) {
		super(context, "news_read.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// UNIQUE turns a second insert of the same key into a conflict, which insertClicked
		// ignores, so each key is stored once.
		db.execSQL("CREATE TABLE clicked (id TEXT NOT NULL UNIQUE)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertClicked(String id) {
		ContentValues v = new ContentValues();
		v.put("id", id);
		getWritableDatabase().insertWithOnConflict("clicked", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/** Every key stored. */
	public String[] query() {
		Cursor c = getReadableDatabase().rawQuery("SELECT id FROM clicked", null);
		// The array is sized from the row count before the loop, and each moveToNext fills the
		// next slot. An empty table gives an empty array.
		String[] ids = new String[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			ids[i] = c.getString(0);
		}
		c.close();
		return ids;
	}
}
