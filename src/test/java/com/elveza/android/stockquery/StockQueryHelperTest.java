/*
 * Checks that the shipped stock database answers a search input by code, by Chinese name or by
 * pinyin letters. Each hit becomes the id the search popup would build: the market prefix from
 * EmOuterXmlManager joined to the code. The backup database is also queried by a full prefixed
 * code. An input with no match must give an empty list rather than a hint row.
 */
package com.elveza.android.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.util.xml.outer.EmOuterXmlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StockQueryHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ids the search popup builds from the results: market prefix + code. */
    private List<String> ids(SQLiteDatabase db, String input) {
        // Results keep the order queryStock returns them in, so the equality checks below also pin
        // the order, for example SH before SZ for code 000001.
        List<String> ids = new ArrayList<String>();
        for (StockQueryHelper.QueryResult r : StockQueryHelper.queryStock(db, input)) {
            // The prefix comes from the market number of each result, so a wrong market mapping
            // shows up as a wrong id even when the code matches.
            ids.add(EmOuterXmlManager.getMarketName(app, r.market) + r.code);
        }
        return ids;
    }

    @Test
    public void shippedTableIsSearchedByCodeNameAndPinyin() {
        SQLiteDatabase db = StockQueryHelper.openDatabase(app);
        // One code can exist in two markets, and both rows must come back.
        assertEquals(Arrays.asList("SH000001", "SZ000001"), ids(db, "000001"));
        assertEquals(Arrays.asList("SH600519"), ids(db, "茅台"));
        // Pinyin letters can match entries whose prefix is not a plain exchange code, so the id is
        // compared whole.
        assertEquals(Arrays.asList("QQZS|HSI"), ids(db, "hszs"));
        assertEquals(Arrays.asList("BK0477"), ids(db, "酿酒"));
        assertTrue(ids(db, "无此股").isEmpty());
        // The backup database is looked up with the market prefix included, unlike the plain code
        // that queryStock takes.
        assertEquals("浦发银行", StockQueryHelper.queryStockByCode(StockQueryHelper.openDatabaseBackUp(app), "SH600000").get(0).name);
    }
}
