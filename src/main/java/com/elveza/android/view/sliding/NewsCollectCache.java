/*
 * Keeps collected news items in a SQLite table of at most 100 rows, stored in a database file on
 * external storage when it is mounted and in app-private file storage otherwise. The constructor
 * opens the database and creates the table. saveCache writes on a fresh thread and reports through
 * Completed, while loadCache, getTotalCount, isCached and deleteCache run on the caller's thread.
 * Every method first checks mDatabase, so after a failed open or after close() they return empty
 * results, 0 or false without touching the database.
 */
package com.elveza.android.view.sliding;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.util.log.Logger;
import com.elveza.gpad.news.bean.NewsCollect;

import java.io.File;
import java.util.ArrayList;

public class NewsCollectCache {

    /**
     * Directory under the external storage root; the constructor creates it before opening the
     * database.
     */
    private final String PATH = Environment.getExternalStorageDirectory()
            + "/eastmoney/";// 指定为缓存
    private static final String DATABASE_NAME = "news_cacher.db";
    private final String TABLE_NAME = "news_cacher";
    private final String COLUMN_NEWS_TYPE = "newstype";
    private final String COLUMN_NEWS_ID = "newsid";
    private final String COLUMN_NEWS_CONTENT = "newscontent";
    private final String COLUMN_NEWS_SELFDATA = "newsselfdata";
    private final String COLUMN_TIME = "time";
    /**
     * Row cap: once the table holds this many rows, saveCache overwrites the oldest row instead of
     * inserting a new one.
     */
    private final int ITEM_COUNT = 100;
    /**
     * Null when opening failed or after close(); every public method checks it before use.
     */
    private SQLiteDatabase mDatabase;

    public NewsCollectCache(Context context) {
        // Picks the file from the storage state: the external directory plus news_cacher.db when
        // mounted, else the path from getFileStreamPath. Any exception while opening leaves
        // mDatabase null, which the other methods treat as an empty cache.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        try {
            String localPath = "";
            if (sdCardExist) {
                localPath = PATH + DATABASE_NAME;
            } else {
                localPath = context.getFileStreamPath(DATABASE_NAME)
                        .getAbsolutePath();
            }
            printLog("cacher path:" + localPath);
            File filepath = new File(PATH);
            if(!filepath.exists()){
                filepath.mkdir();
            }
            mDatabase = SQLiteDatabase.openOrCreateDatabase(localPath, null);
            this.onCreate(mDatabase);
        } catch (Exception e) {
            printLog("openOrCreateDatabase exception");
        }
    }

    /**
     * Uses IF NOT EXISTS, so running on every construction keeps existing rows; it acts on
     * mDatabase and does nothing when that is null.
     */
    public void onCreate(SQLiteDatabase db) {
        if (mDatabase != null) {
            String sql = "CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + " ("
                    + COLUMN_NEWS_TYPE
                    + " text not null,"
                    + COLUMN_NEWS_ID
                    + " text not null,"
                    + COLUMN_NEWS_CONTENT
                    + " text,"
                    + COLUMN_NEWS_SELFDATA
                    + " text,"
                    + COLUMN_TIME + " integer);";
            mDatabase.execSQL(sql);
        }
    }

    /**
     * Null fields become the text NULL so the not-null id and type columns accept the row. The
     * values, including the current time, are fixed here before the worker thread starts.
     */
    public void saveCache(final NewsCollect data, final Completed completed) {
        if (mDatabase == null || data == null)
            return;
        final String id;
        if (data.getNewsid() == null) {
            id = "NULL";
        } else {
            id = data.getNewsid();
        }
        final String type;
        if (data.getNewstype() == null) {
            type = "NULL";
        } else {
            type = data.getNewstype();
        }
        String content;
        if (data.getNewscontent() == null) {
            content = "NULL";
        } else {
            content = data.getNewscontent();
        }
        String selfdata;
        if(data.getNewsSelfData() == null){
        	selfdata = "NULL";
        } else {
        	selfdata = data.getNewsSelfData();
        }
        final ContentValues values = new ContentValues();
        values.put(COLUMN_NEWS_ID, id);
        values.put(COLUMN_NEWS_TYPE, type);
        values.put(COLUMN_NEWS_CONTENT, content);
        values.put(COLUMN_NEWS_SELFDATA, selfdata);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        // Query and write run on a new thread, so completed, if given, is called on that thread
        // and not on the caller's.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // close() may have cleared mDatabase between scheduling and running; that is the
                // only path that reports false.
                if (mDatabase == null) {
                    if (completed != null) {
                        completed.onCompleted(false);
                    }
                    return;
                }
                // Locking on the database object makes the exists check and the write one step
                // across concurrent saves, so two saves of the same id cannot both miss the check
                // and insert twice.
                synchronized (mDatabase) {
                    Cursor c = mDatabase.query(TABLE_NAME, new String[] {
                            COLUMN_NEWS_ID, COLUMN_TIME }, COLUMN_NEWS_ID
                            + "=? ", new String[] { id }, null, null, null);
                    if (c.moveToNext()) {// exist
                        // An existing id is updated in place, which also refreshes its time and
                        // moves it to the newest end of the time order.
                        mDatabase.update(TABLE_NAME, values, COLUMN_NEWS_ID
                                + "=?", new String[] { id });
                        c.close();
                        printLog(id + "\n" + type + "\n" + values);
                        if (completed != null) {
                            completed.onCompleted(true);
                        }
                    } else {
                        if (c != null) {
                            c.close();
                        }
                        // Rows sorted by time ascending, so the first row is the oldest.
                        c = mDatabase.query(TABLE_NAME, new String[] {
                                COLUMN_NEWS_ID, COLUMN_TIME }, null, null,
                                null, null, COLUMN_TIME);
                        // Full table: with 100 rows, the oldest row's time is read and the row or
                        // rows with that exact time are overwritten with the new item, so the
                        // count stays at 100.
                        if (c.getCount() >= ITEM_COUNT) {
                            c.moveToFirst();
                            long time = c.getLong(c.getColumnIndex(COLUMN_TIME));
                            mDatabase.update(TABLE_NAME, values, COLUMN_TIME
                                    + "=?", new String[] { "" + time });
                        } else {
                            mDatabase.insert(TABLE_NAME, null, values);
                        }
                        printLog(id + "\n" + type + "\n" + values);
                        c.close();
                        if (completed != null) {
                            completed.onCompleted(true);
                        }
                    }
                }
            }
        }).start();
    }

    // page start 0
    public ArrayList<NewsCollect> loadCache(int page, int pageSize, int order) {
        ArrayList<NewsCollect> datas = new ArrayList<NewsCollect>();
        if (mDatabase == null) {
            return datas;
        }
        // order -1 lists newest first; any other value lists oldest first.
        String sort;
        if (-1 == order) {
            sort = "desc";
        } else {
            sort = "asc";
        }
        Cursor c = mDatabase.query(TABLE_NAME, null, null, null, null, null,
                COLUMN_TIME + " " + sort);
        // The cursor starts before the first row, so move(page * pageSize) followed by moveToNext
        // lands on zero-based row page*pageSize. For example, page 2 with pageSize 10 reads rows
        // 20 to 29. An offset past the end yields an empty list.
        c.move(page * pageSize);
        int count = 0;
        while (c.moveToNext()) {
            String id = null, type = null, content = null, selfdata = null;
            // A failed column read leaves that field null, and the item is still added.
            try {
                id = c.getString(c.getColumnIndex(COLUMN_NEWS_ID));
                type = c.getString(c.getColumnIndex(COLUMN_NEWS_TYPE));
                content = c.getString(c.getColumnIndex(COLUMN_NEWS_CONTENT));
                selfdata = c.getString(c.getColumnIndex(COLUMN_NEWS_SELFDATA));
            } catch (Exception e) {
                e.printStackTrace();
            }
            printLog(id + "\n" + type + "\n" + content);
            NewsCollect data = new NewsCollect(id, type, content, selfdata);
            datas.add(data);
            count++;
            if (count >= pageSize) {
                break;
            }
        }
        c.close();
        return datas;
    }

    public int getTotalCount() {
        if (mDatabase == null) {
            return 0;
        }
        // Counts by querying every row of the table.
        Cursor c = mDatabase.query(TABLE_NAME, null, null, null, null, null,
                null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /**
     * Removes every row with this id and returns true when at least one was removed.
     */
    public boolean deleteCache(String id) {
        if (mDatabase == null || id == null)
            return false;
        int count = mDatabase.delete(TABLE_NAME, COLUMN_NEWS_ID + "=?",
                new String[] { id });
        if (count > 0) {
            return true;
        }
        return false;
    }

    public boolean isCached(String newsid) {
        if (mDatabase == null) {
            return false;
        } else {
            // True when any row has this id; newsid is passed as a bound argument.
            Cursor c = mDatabase.query(TABLE_NAME, new String[] {
                    COLUMN_NEWS_ID, COLUMN_TIME }, COLUMN_NEWS_ID + "=? ",
                    new String[] { newsid }, null, null, null);
            int count = c.getCount();
            c.close();
            return count > 0;
        }
    }

    /**
     * After closing, mDatabase is null, so later calls return empty results and a pending save
     * reports false.
     */
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * Callback for saveCache, run on the worker thread; success is false only when the database
     * was closed before the worker ran.
     */
    public static interface Completed {
        public void onCompleted(boolean success);
    }

    void printLog(String msg) {
        Logger.d("NewsCollectCache", msg);
    }
}
