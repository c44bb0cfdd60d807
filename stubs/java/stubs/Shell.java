package stubs;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shell's servers: the stock table of the app's search database (built from the
 * data set, market numbers as the app's EmOuterXmlManager numbers them) and the message centre
 * (31: unread counts by kind from data/messages.tsv; 32: device registration).
 */
public class Shell {
    static final String[] MARKETS = { "", "SH", "SZ", "BK", "HK", "US|", "QQZS|", "SF" };
    /** Registered devices: device id to "uid,info". */
    public static final Map<String, String> DEVICES = new ConcurrentHashMap<String, String>();

    static void register() {
        // Lines "code TAB name TAB pinyin TAB market".
        StubServer.PAGES.put("update.example/sj/androidtv/stocktable", (uri, body) -> {
            StringBuilder sb = new StringBuilder();
            for (Market.Quote q : Market.QUOTES.values()) {
                int m = MARKETS.length - 1;
                while (m > 0 && !q.code.startsWith(MARKETS[m])) {
                    m--;
                }
                sb.append(q.code.substring(MARKETS[m].length())).append('\t').append(q.name).append('\t').append(q.pinyin).append('\t').append(m).append('\n');
            }
            return sb.toString().getBytes("UTF-8");
        });
        // ?uid=U: a line "kind,count" for each kind with unread messages of the user.
        StubServer.PAGES.put("msg.example/msg/notreadcnt", (uri, body) -> {
            String uid = StubServer.query(uri).get("uid");
            Map<String, Integer> counts = new TreeMap<String, Integer>();
            try {
                for (String[] f : Market.rows("messages.tsv")) {
                    if (f[0].equals(uid) && f[2].equals("0")) {
                        counts.merge(f[1], 1, Integer::sum);
                    }
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            StringBuilder sb = new StringBuilder();
            counts.forEach((kind, n) -> sb.append(kind).append(',').append(n).append('\n'));
            return sb.toString().getBytes("UTF-8");
        });
        // ?deviceid=D&uid=U&info=I: registers the device (uid "" when signed out).
        StubServer.PAGES.put("msg.example/msg/device", (uri, body) -> {
            Map<String, String> q = StubServer.query(uri);
            DEVICES.put(q.get("deviceid"), q.get("uid") + "," + q.get("info"));
            return "ok".getBytes("UTF-8");
        });
    }
}
