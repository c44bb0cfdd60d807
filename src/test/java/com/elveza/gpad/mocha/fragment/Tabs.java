/*
 * Helpers the tab tests import statically. Tables are found through the rightpartlist ListView
 * under a given root, so codes, cell and tap work on any view that holds such a table. ranked
 * builds the expected order from Market quotes for a code pattern and sort key. chart and
 * chartCode read the fragment tagged "chart" and the stock in its arguments. market moves the
 * server clock between trading hours and the noon break.
 */
package com.elveza.gpad.mocha.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;
import com.elveza.testutil.App;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import stubs.Market;

/** Steps shared by the tab tests: open a tab from the start, read a table's rows and cells, the chart a tap opens. */
class Tabs {
    static TVMainActivity open(int tab) throws Exception {
        // Starts the app afresh and clicks the tab button, returning the main screen.
        return click(App.start(), tab);
    }

    /** Clicks the view and lets the transactions it makes run. */
    static TVMainActivity click(TVMainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as fragment commits, before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The codes of the rows the table under root shows, once laid out. */
    static List<String> codes(View root) {
        ListView l = (ListView) root.findViewById(R.id.rightpartlist);
        List<String> codes = new ArrayList<String>();
        // Gives an empty list while a layout is pending or the list is missing, so waits keep
        // polling until rows are laid out instead of reading stale children.
        for (int i = 0; l != null && !l.isLayoutRequested() && i < l.getChildCount(); i++) {
            codes.add(((RankingStockInfo) l.getItemAtPosition(i)).getCode());
        }
        return codes;
    }

    /** The codes of the data set matching regex, by key descending, as the stand-in sorts them. */
    static List<String> ranked(String regex, ToDoubleFunction<Market.Quote> key) {
        // Sorts by key descending, e.g. rates 2.1, -0.5 and 3.0 give 3.0, 2.1, -0.5; equal keys
        // keep map order because the sort is stable.
        return Market.QUOTES.values().stream().filter(q -> q.code.matches(regex))
                .sorted(Comparator.comparingDouble(key).reversed()).map(q -> q.code).collect(Collectors.toList());
    }

    static TextView cell(View root, int row, int col) {
        // Row and column index the children of the right-hand ListView, and only rows currently
        // laid out can be read.
        return (TextView) ((ViewGroup) ((ListView) root.findViewById(R.id.rightpartlist)).getChildAt(row)).getChildAt(col);
    }

    static void tap(View root, int row) {
        ((ListView) root.findViewById(R.id.rightpartlist)).getChildAt(row).performClick();
    }

    static void scrollToEnd(View root) {
        // An offset of 1 << 20 is used to reach the bottom of the content.
        root.findViewById(R.id.scrollview).scrollTo(0, 1 << 20);
    }

    /** The chart a tap opened, null before. */
    static Fragment chart(FragmentActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("chart");
    }

    static String chartCode(FragmentActivity main) {
        // Null before any chart opens; otherwise the stock number from its serialized "stock"
        // argument.
        return chart(main) == null ? null : ((Stock) chart(main).getArguments().getSerializable("stock")).getStockNum();
    }

    /** The server clock on a trading Friday, at 10:00 (open) or in the noon break. */
    static void market(boolean open) {
        // Same date in both cases; only the time of day changes, written as hhmmss: 100000 for
        // 10:00:00 or 120000 for 12:00:00.
        TimeManager.setServerTime(20250606, open ? 100000 : 120000);
    }
}
