/*
 * Checks that DatabaseHelper keeps clicked keys without duplicates across helper instances. It
 * also checks that Cacher stores a first page of rows under a stock-and-type key, returning null
 * for any other stock or type.
 */
package com.elveza.android.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.Cacher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void readKeysAreKeptOnceForEveryHelper() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The same key is inserted twice and must come back once.
        db.insertClicked("302101");
        db.insertClicked("302101");
        db.insertClicked("http://newsdata.example/a/1,302104.html");
        db.close();
        // A second helper opened after the first is closed reads the same keys, in insertion
        // order.
        DatabaseHelper other = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertArrayEquals(new String[] { "302101", "http://newsdata.example/a/1,302104.html" }, other.query());
        other.close();
    }

    @Test
    public void theCacheKeepsAFirstPagePerStockAndType() {
        Cacher cacher = new Cacher(RuntimeEnvironment.getApplication());
        Stock stock = new Stock("SH600000", "浦发银行");
        ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        Map<String, Object> row = new HashMap<String, Object>();
        row.put("infoCode", "8100101");
        row.put("isVisable", true);
        rows.add(row);
        cacher.saveCache(stock, rows, Cacher.CacheType.SingleNews);
        assertEquals(rows, cacher.loadCache(stock, Cacher.CacheType.SingleNews));
        // Changing either the type or the stock gives null, so the key is the pair of both.
        assertNull(cacher.loadCache(stock, Cacher.CacheType.SingleGonggao));
        assertNull(cacher.loadCache(new Stock("SZ000001", "平安银行"), Cacher.CacheType.SingleNews));
        cacher.close();
    }
}
