package stubs;

import java.io.IOException;
import java.net.URI;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in K-line server, from Market's daily bars: struct 5090 (bars) and 5091 (the money data of the
 * K-line indexes), both over the last trading days up to today; and the F9/F10 pages of a stock.
 * 5090: string code, byte cycle, short count; reply byte decimals, short n, n x int {yyyymmdd, open, high,
 * low, close (scaled by 10^decimals), volume (hands)}. Only cycle 7 (daily) has bars.
 * 5091: string code, short count; reply short n, n x int {yyyymmdd, big-order buy, big-order sell (hands),
 * buy orders, sell orders}, split by where the day closed in its range.
 */
public class KLines {
    public static final int KLINE = 5090, MONEY = 5091;
    /** The market holidays of vacations.tsv, yyyymmdd. */
    static final Set<Integer> HOLIDAYS = new HashSet<Integer>();

    static void register() {
        try {
            for (String[] row : Market.rows("vacations.tsv")) {
                HOLIDAYS.add(Integer.parseInt(row[0]));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StubServer.QUOTE.put(KLINE, (in, out, ex) -> {
            Market.Quote q = Market.get(StubServer.readString(in));
            int cycle = in.readByte(), dec = q == null ? 2 : q.decimals();
            double[][] bars = days(q, cycle == 7 ? in.readShort() : 0);
            int[] dates = dates(bars.length);
            out.writeByte(dec);
            out.writeShort(bars.length);
            for (int i = 0; i < bars.length; i++) {
                out.writeInt(dates[i]);
                for (int j = 0; j < 4; j++) {
                    out.writeInt((int) Math.round(bars[i][j] * Math.pow(10, dec)));
                }
                out.writeInt((int) (bars[i][4] / 100));
            }
        });
        StubServer.QUOTE.put(MONEY, (in, out, ex) -> {
            double[][] bars = days(Market.get(StubServer.readString(in)), in.readShort());
            int[] dates = dates(bars.length);
            out.writeShort(bars.length);
            for (int i = 0; i < bars.length; i++) {
                double[] b = bars[i];
                double hands = b[4] / 100, up = b[1] == b[2] ? 0.5 : (b[3] - b[2]) / (b[1] - b[2]);
                out.writeInt(dates[i]);
                out.writeInt((int) (hands * (0.2 + 0.2 * up)));
                out.writeInt((int) (hands * (0.4 - 0.2 * up)));
                out.writeInt((int) (hands / (5 + 10 * up)));
                out.writeInt((int) (hands / (15 - 10 * up)));
            }
        });
        StubServer.PAGES.put("f9.elveza.com", KLines::page);
        StubServer.PAGES.put("f10.elveza.com", KLines::page);
    }

    static double[][] days(Market.Quote q, int n) {
        return q == null || n <= 0 ? new double[0][] : q.days(n);
    }

    /** The last n trading days up to today (Beijing time), oldest first, as yyyymmdd: weekdays but the holidays of vacations.tsv. */
    static int[] dates(int n) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        int[] d = new int[n];
        for (int i = n - 1; i >= 0; c.add(Calendar.DATE, -1)) {
            int day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DATE);
            int w = c.get(Calendar.DAY_OF_WEEK);
            if (w != Calendar.SATURDAY && w != Calendar.SUNDAY && !HOLIDAYS.contains(day)) {
                d[i--] = day;
            }
        }
        return d;
    }

    /** An F9 (/html/CODE.html) or F10 (?code=CODE) page: the stock's name, code and main figures. */
    static byte[] page(URI u, byte[] body) throws IOException {
        String p = u.getPath(), code = p.startsWith("/html/") ? p.substring(6, p.length() - 5) : StubServer.query(u).get("code");
        Market.Quote q = null;
        for (String market : new String[] { "", "HK", "US|" }) {
            q = q != null ? q : Market.get(market + code);
        }
        if (q == null) {
            return null;
        }
        String title = u.getHost().startsWith("f9") ? "F9 深度资料" : p.endsWith("gsjs.aspx") ? "F10 公司简介" : "F10 操盘必读";
        return String.format("<html><body><h3>%s(%s) %s</h3><p>最新价 %." + q.decimals() + "f　每股收益 %.3f　每股净资产 %.2f　总股本 %d　流通股本 %d</p></body></html>",
                q.name, q.code, title, q.last, q.eps, q.bvps, q.totalShares, q.floatShares).getBytes("UTF-8");
    }
}
