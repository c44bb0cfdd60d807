/*
 * Runs SelfStockHelp against the stub server. It sends a self-stock list request, routes the reply
 * through a listener fragment, and builds rows with compelete. Expected values and orders are
 * recomputed from the stub Market quotes. cols[1] names the field asked for in each column.
 * cols[0] gives the column's server sort id, where 0 means the rows are sorted locally. The type
 * argument 0 sorts descending and 1 ascending, as the comparators show.
 */
package com.elveza.android.beanPad.stocktable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.testutil.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import stubs.Market;

@RunWith(RobolectricTestRunner.class)
public class SelfStockHelpTest {
    /**
     * Column 1 (field 4, the rate) has server sort id 33. Columns 5 to 7 (fields 14, 12 and 21)
     * have 0, so they are sorted locally.
     */
    private final int[][] cols = { { 12, 33, 34, 13, 14, 0, 0, 0 }, { 3, 4, 5, 9, 11, 14, 12, 21 } };
    private final Vector<String> codes = new Vector<String>(Arrays.asList("SH600000", "SZ000001", "SH600519", "SZ300750"));
    private ResponseInterface reply;
    /**
     * Names come from this override rather than a lookup, so each row's name is "N" plus its code.
     */
    private final SelfStockHelp help = new SelfStockHelp(cols, false) {
        public String getStockNameByCode(String code) {
            return "N" + code;
        }
    };
    /**
     * The fragment accepts only replies that help recognises. It keeps the last one in reply for
     * ask to pick up.
     */
    private final HttpListenerFragment listener = new HttpListenerFragment() {
        public boolean acceptResponse(RequestInterface r) { return help.acceptResponse(r); }
        public void httpCompleted(ResponseInterface r) { reply = r; }
    };

    private List<PadStockInfo> ask(int pressed, int type, Vector<String> inList) throws Exception {
        Stand.start();
        reply = null;
        help.sendFreeStockList(codes, new ArrayList<StructRequest>(), listener, (byte) pressed, (byte) type, cols);
        assertTrue(Stand.waitFor(() -> reply != null));
        // The flag is true when no column is pressed (-1) or the pressed column's cols[0] entry is
        // 0. For example, pressed 5 looks up cols[0][5] = 0, giving true.
        return help.compelete(reply, inList, pressed < 0 || cols[0][pressed] == 0, (byte) type, (byte) pressed, cols);
    }

    private String order(List<PadStockInfo> rows) {
        List<String> l = new ArrayList<String>();
        for (PadStockInfo p : rows) {
            l.add(p.getCode());
        }
        return l.toString();
    }

    /**
     * The expected order comes from sorting the stub quotes of the four codes with the given
     * comparator.
     */
    private String expected(Comparator<Market.Quote> by) {
        List<Market.Quote> l = new ArrayList<Market.Quote>();
        for (String c : codes) {
            l.add(Market.get(c));
        }
        l.sort(by);
        List<String> s = new ArrayList<String>();
        for (Market.Quote q : l) {
            s.add(q.code);
        }
        return s.toString();
    }

    @Test
    public void askedFieldsOfTheListedStocksComeBackInListOrder() throws Exception {
        List<PadStockInfo> rows = ask(-1, 0, codes);
        assertEquals(codes.toString(), order(rows));
        PadStockInfo p = rows.get(0);
        Market.Quote q = Market.get("SH600000");
        assertEquals("NSH600000", p.getName());
        assertEquals(String.format("%.2f", q.last), p.get(3));
        assertEquals(String.format("%.2f", q.rate()), p.get(4));
        // Volume is divided by 100 and then by 1e4, and printed with 万. Amount is divided by 1e8
        // and printed with 亿.
        assertEquals(String.format("%.2f万", q.volume / 100 / 1e4), p.get(9));
        assertEquals(String.format("%.2f亿", q.amount / 1e8), p.get(11));
        assertEquals(String.format("%.2f", q.pb()), p.get(21));
        assertEquals(0xff00ff00, p.getCurrentPriceColor());
        // A second ask passes only the last three codes as inList. The rows follow that list, so
        // the first code is absent.
        Vector<String> removed = new Vector<String>(codes.subList(1, 4));
        assertEquals(removed.toString(), order(ask(-1, 0, removed)));
    }

    @Test
    public void sortsByTheServerSortIdOrHereWhenTheColumnHasNone() throws Exception {
        // Pressed 1 maps to field 4 (the rate) with server sort id 33. Type 0 must give falling
        // rate and type 1 rising rate.
        assertEquals(expected(Comparator.comparingDouble((Market.Quote q) -> -q.rate())), order(ask(1, 0, codes)));
        assertEquals(expected(Comparator.comparingDouble((Market.Quote q) -> q.rate())), order(ask(1, 1, codes)));
        // Pressed 5 (turnover) and pressed 6 (pe) have no server sort id, so the order checked
        // here is the local one.
        assertEquals(expected(Comparator.comparingDouble((Market.Quote q) -> -q.turnover())), order(ask(5, 0, codes)));
        assertEquals(expected(Comparator.comparingDouble((Market.Quote q) -> q.pe())), order(ask(6, 1, codes)));
    }
}
