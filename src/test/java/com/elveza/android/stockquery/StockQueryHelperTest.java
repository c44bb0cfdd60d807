package com.elveza.android.stockquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.elveza.android.util.xml.outer.EmOuterXmlManager;
import com.elveza.testutil.Stand;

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
    private boolean done;

    /** The ids the search popup builds from the results: market prefix + code. */
    private List<String> ids(SQLiteDatabase db, String input) {
        List<String> ids = new ArrayList<String>();
        for (StockQueryHelper.QueryResult r : StockQueryHelper.queryStock(db, input)) {
            ids.add(EmOuterXmlManager.getMarketName(app, r.market) + r.code);
        }
        return ids;
    }

    @Test
    public void shippedTableIsSearchedByCodeNameAndPinyin() {
        SQLiteDatabase db = StockQueryHelper.openDatabase(app);
        assertEquals(Arrays.asList("SH000001", "SZ000001"), ids(db, "000001"));
        assertEquals(Arrays.asList("SH600519"), ids(db, "茅台"));
        assertEquals(Arrays.asList("QQZS|HSI"), ids(db, "hszs"));
        assertEquals(Arrays.asList("BK0477"), ids(db, "酿酒"));
        assertTrue(ids(db, "无此股").isEmpty());
        assertEquals("浦发银行", StockQueryHelper.queryStockByCode(StockQueryHelper.openDatabaseBackUp(app), "SH600000").get(0).name);
    }

    @Test
    public void updaterRefreshesTheTableFromTheServer() throws Exception {
        SQLiteDatabase db = StockQueryHelper.openDatabase(app);
        db.execSQL("DELETE FROM stock WHERE code=?", new Object[] { "600000" });
        assertTrue(StockQueryHelper.queryStockByCode(db, "SH600000").isEmpty());
        StockTableUpdater updater = StockTableUpdater.getInstance(app);
        updater.setOnFinishUpdateHandler(new Handler() {
            public void handleMessage(Message msg) {
                done = true;
            }
        });
        updater.startUpdate();
        assertTrue(Stand.waitFor(() -> done));
        assertEquals("浦发银行", StockQueryHelper.queryStockByCode(db, "SH600000").get(0).name);
    }
}
