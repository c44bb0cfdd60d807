/*
 * Puts ChooseStockListAdapter into a TableView on a bare activity to check two things: names of
 * stocks in the self list turn yellow, and a cell whose text changed gets a highlight background
 * on the next draw. The SelfList rule manages the shared self-stock list the adapter reads. Rows
 * are PadStockInfo objects whose text map holds a price and a percent column. Each draw is
 * followed by idling the main looper so the list lays its rows out before they are read.
 */
package com.elveza.gpad.adapter.stocktable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.testutil.SelfList;
import com.elveza.gpad.ui.TableView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseStockListAdapterTest {
    @Rule
    public SelfList selfList = new SelfList();
    /**
     * The adapter fills these two cells per row in this order, so index 0 is the price column and
     * index 1 the percent column.
     */
    private static final int[] COLS = { R.id.listitem_title, R.id.listitem_time };

    private static PadStockInfo stock(String code, String price) {
        PadStockInfo s = new PadStockInfo(code, "股票");
        s.text.put(0, price);
        s.text.put(1, "1.20%");
        return s;
    }

    /** The row's cell; the list measures its first row once more before drawing it, so the table's first row keeps no highlight. */
    private static int background(TableView table, int col) {
        // Child 1 of the right-hand list is the second row, SZ000001, whose price is the one that
        // changes.
        TextView cell = (TextView) ((ViewGroup) table.findViewById(R.id.rightpartlist)).getChildAt(1).findViewById(COLS[col]);
        // No background means no highlight and is read as 0; otherwise the color of the
        // ColorDrawable is returned.
        return cell.getBackground() == null ? 0 : ((ColorDrawable) cell.getBackground()).getColor();
    }

    @Test
    public void aSelfStockIsNamedInYellowAndACellWhoseTextChangedIsHighlightedOnTheNextDraw() {
        // Adding SZ000001 to the self list is what should make the second row's name yellow.
        PadApplication.getMyApp().addToSelfStockList(new String[] { "SZ000001", "平安银行" });
        Activity activity = Robolectric.setupActivity(Activity.class);
        TableView table = new TableView(activity);
        activity.setContentView(table);
        List<PadStockInfo> rows = new ArrayList<PadStockInfo>();
        rows.add(stock("SH600000", "10.00"));
        rows.add(stock("SZ000001", "12.00"));
        // The Argument gives the row layout, two columns, each cell's text taken straight from the
        // PadStockInfo, and plain white text.
        ChooseStockListAdapter adapter = new ChooseStockListAdapter(activity, null, rows, new ChooseStockListAdapter.Argument() {
            public int getLayoutId() { return R.layout.info_listitem_mystock; }
            public int getCount() { return 2; }
            public int[] getColIds() { return COLS; }
            public String getContent(PadStockInfo data, int row, int col) { return data.get(col); }
            public int getColor(PadStockInfo data, int row, int col) { return 0xffffffff; }
        });
        table.setTableAdapter(adapter);
        table.notifyDataSetChanged(true, null, rows);
        shadowOf(Looper.getMainLooper()).idle();
        // On the first draw there is nothing to compare with, so no cell is highlighted.
        assertEquals(0, background(table, 0));
        ViewGroup names = table.findViewById(R.id.leftpartlist);
        // SH600000 is not in the self list, so its name keeps the white given by getColor.
        assertEquals(0xFFFFFFFF, ((TextView) names.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(0xFFFFFF00, ((TextView) names.getChildAt(1).findViewById(R.id.name)).getCurrentTextColor());
        // The highlight is checked only after setReset(false), which lets the next draw compare
        // new texts with old ones.
        adapter.setReset(false);
        // Only the price changes, from 12.00 to 12.05, while the percent stays 1.20%.
        rows.set(1, stock("SZ000001", "12.05"));
        table.notifyDataSetChanged(true, null, rows);
        shadowOf(Looper.getMainLooper()).idle();
        // The changed price cell gets 0xFF00006A, and the unchanged percent cell gets no
        // background.
        assertEquals(0xFF00006A, background(table, 0));
        assertEquals(0, background(table, 1));
    }
}
