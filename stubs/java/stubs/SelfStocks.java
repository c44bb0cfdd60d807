package stubs;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the self-stock servers. Quote struct 2113 (layout in the app's SelfStockHelp): the
 * asked fields of the asked stocks from Market, sorted by the sort id when one is given. Self-stock
 * API, hosts 203.0.113.5-15: POST /mystock/sync?uid= merges the posted "code TAB name" lines into
 * the user's copy, /mystock/set replaces it, /mystock/get (nothing posted) leaves it; each answers the
 * user's list in the same form.
 */
public class SelfStocks {
    /** Each user id's self-stocks, code -> name, in order; seeded from users.tsv. */
    public static final Map<String, Map<String, String>> LISTS = new ConcurrentHashMap<String, Map<String, String>>();
    /** Sort id -> the field it sorts by. */
    private static final int[][] SORT = { { 12, 3 }, { 33, 4 }, { 34, 5 }, { 13, 9 }, { 14, 11 } };

    static void register() {
        try {
            for (String[] f : Market.rows("users.tsv")) {
                Map<String, String> l = list(f[2]);
                for (int i = 5; i < f.length; i++) {
                    for (String c : f[i].split(",")) {
                        l.put(c, Market.get(c).name);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StubServer.QUOTE.put(2113, (in, out, ex) -> {
            int type = in.readByte(), sort = in.readShort();
            int[] fields = new int[in.readShort()];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = in.readShort();
            }
            List<String> codes = new ArrayList<String>();
            for (int n = in.readShort(); n > 0; n--) {
                codes.add(StubServer.readString(in));
            }
            for (int[] s : SORT) {
                if (s[0] == sort) {
                    codes.sort(Comparator.comparingDouble(c -> value(c, s[1])));
                    if (type == 0) {
                        Collections.reverse(codes);
                    }
                }
            }
            out.writeShort(codes.size());
            for (String c : codes) {
                StubServer.writeString(out, c);
                for (int f : fields) {
                    long[] v = field(c, f);
                    out.writeLong(v[0]);
                    out.writeByte((int) v[1]);
                }
            }
        });
        for (int i = 5; i <= 15; i++) {
            StubServer.PAGES.put("203.0.113." + i + "/mystock/", SelfStocks::mystock);
        }
    }

    /** The field's value scaled by 10^dec, as {value, dec}: prices in the stock's decimals, volume in hands, amount in yuan. */
    static long[] field(String code, int f) {
        Market.Quote q = Market.get(code);
        int d = f == 9 || f == 11 ? 0 : (f == 3 || f == 5) && q != null ? q.decimals() : 2;
        double v = q == null ? 0 : f == 3 ? q.last : f == 4 ? q.rate() : f == 5 ? q.change() : f == 9 ? q.volume / 100
                : f == 11 ? q.amount : f == 14 ? q.turnover() : f == 12 ? q.pe() : f == 21 ? q.pb() : 0;
        return new long[] { Math.round(v * Math.pow(10, d)), d };
    }

    static double value(String code, int f) {
        long[] v = field(code, f);
        return v[0] / Math.pow(10, v[1]);
    }

    static byte[] mystock(URI uri, byte[] body) throws IOException {
        Map<String, String> l = list(StubServer.query(uri).get("uid"));
        StringBuilder b = new StringBuilder();
        synchronized (l) {
            if (uri.getPath().endsWith("/set")) {
                l.clear();
            }
            for (String line : new String(body, "UTF-8").split("\n")) {
                String[] s = line.split("\t");
                if (s.length == 2) {
                    l.putIfAbsent(s[0], s[1]);
                }
            }
            for (Map.Entry<String, String> e : l.entrySet()) {
                b.append(e.getKey()).append('\t').append(e.getValue()).append('\n');
            }
        }
        return b.toString().getBytes("UTF-8");
    }

    static Map<String, String> list(String uid) {
        return LISTS.computeIfAbsent(uid, k -> new LinkedHashMap<String, String>());
    }
}
