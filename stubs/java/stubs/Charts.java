/*
 * Every handler answers from Market's seeded bars, so a code gets the same minute series on each
 * request, and a code Market does not know gets no bytes at all.
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Stand-in for the quote server's chart and quote-panel requests, derived from Market (each request starts with the code;
 * an unknown code gets an empty reply): 5040 minutes, 5048 quote detail with five bid/ask levels, 5047 money flow by order
 * size, 5049 trade details. Layouts: see the parsers (AbsMinView.ViewData, Package5048, ZijinFragment, TSVolumnFragment).
 */
public class Charts {
    static void register() {
        StubServer.QUOTE.put(5040, (in, out, ex) -> {
            Market.Quote q = quote(in);
            if (q == null) {
                return;
            }
            int days = in.readByte();
            double k = Math.pow(10, q.decimals());
            double[][] bars = q.days(days + 1);
            out.writeByte(q.decimals());
            out.writeInt(p(bars[0][3], k));
            out.writeInt(p(bars[1][0], k));
            out.writeShort(241 * days);
            for (int d = 1; d <= days; d++) {
                Market.Quote t = q;
                if (d < days) {
                    t = new Market.Quote();
                    t.code = q.code + d;
                    t.open = bars[d][0];
                    t.high = bars[d][1];
                    t.low = bars[d][2];
                    t.last = bars[d][3];
                    t.volume = (long) bars[d][4];
                }
                double[] m = t.minutes();
                long[] v = t.minuteVolumes();
                for (int i = 0; i < 241; i++) {
                    out.writeInt(p(m[i], k));
                    out.writeInt((int) (v[i] / 100));
                }
            }
        });
        StubServer.QUOTE.put(5048, (in, out, ex) -> {
            Market.Quote q = quote(in);
            if (q == null) {
                return;
            }
            double k = Math.pow(10, q.decimals()), c = q.prevClose, avg5 = 0;
            double[] m = q.minutes();
            long[] v = q.minuteVolumes();
            long inner = 0, outer = 0;
            for (int i = 0; i < 241; i++) {
                double prev = i == 0 ? c : m[i - 1];
                long h = v[i] / 100;
                inner += m[i] < prev ? h : m[i] > prev ? 0 : h / 2;
                outer += m[i] > prev ? h : m[i] < prev ? 0 : h - h / 2;
            }
            double[][] bars = q.days(6);
            for (int i = 0; i < 5; i++) {
                avg5 += bars[i][4] / 5;
            }
            boolean limited = q.code.matches("(SH|SZ)\\d{6}") && !q.code.matches("SH000.*|SZ399.*");
            double lim = q.code.matches("SZ30.*|SH68.*") ? 0.2 : 0.1;
            int month = Calendar.getInstance().get(Calendar.MONTH);
            out.writeByte(q.decimals());
            // This byte comes from the server's clock, not from the data: January to March give 4
            // and other months give month/3, so May (month 4) gives 1.
            out.writeByte(month < 3 ? 4 : month / 3);
            for (double x : new double[] { c, q.open, q.high, q.low, q.last, limited ? c * (1 + lim) : 0, limited ? c * (1 - lim) : 0 }) {
                out.writeInt(p(x, k));
            }
            for (long x : new long[] { q.volume / 100, q.amount, inner, outer, q.totalShares, q.floatShares }) {
                out.writeLong(x);
            }
            out.writeInt(p(q.eps, 1e4));
            out.writeInt(p(q.bvps, 1e4));
            out.writeInt(avg5 == 0 ? 0 : p(q.volume / avg5, 100));
            for (int i = 0; i < 10; i++) {
                out.writeInt(p(q.last + (5 - i) / k, k));
                out.writeInt((int) (v[231 + i] / 100));
            }
        });
        StubServer.QUOTE.put(5047, (in, out, ex) -> {
            Market.Quote q = quote(in);
            if (q == null) {
                return;
            }
            double[] m = q.minutes();
            long[] v = q.minuteVolumes();
            double[][] f = new double[4][2];
            for (int i = 0; i < 241 && q.volume > 0; i++) {
                double a = (double) q.amount * v[i] / q.volume, r = v[i] * 241.0 / q.volume, prev = i == 0 ? q.prevClose : m[i - 1];
                int b = r > 1.3 ? 0 : r > 1 ? 1 : r > 0.7 ? 2 : 3;
                f[b][0] += m[i] > prev ? a : m[i] < prev ? 0 : a / 2;
                f[b][1] += m[i] < prev ? a : m[i] > prev ? 0 : a / 2;
            }
            for (double[] x : f) {
                out.writeLong(Math.round(x[0]));
                out.writeLong(Math.round(x[1]));
            }
        });
        StubServer.QUOTE.put(5049, (in, out, ex) -> {
            Market.Quote q = quote(in);
            if (q == null) {
                return;
            }
            double k = Math.pow(10, q.decimals());
            double[] m = q.minutes();
            long[] v = q.minuteVolumes();
            out.writeByte(q.decimals());
            out.writeInt(p(q.prevClose, k));
            // Only the last 30 minutes go out, one trade per minute, and each time comes from its
            // index: i = 240 gives 660 + 240 = 900 minutes, sent as 1500.
            out.writeShort(30);
            for (int i = 211; i < 241; i++) {
                int t = i <= 120 ? 570 + i : 660 + i;
                out.writeInt(t / 60 * 100 + t % 60);
                out.writeInt(p(m[i], k));
                out.writeInt((int) (v[i] / 100));
                out.writeByte((int) Math.signum(m[i] - m[i - 1]));
            }
        });
    }

    private static Market.Quote quote(DataInputStream in) throws IOException {
        return Market.get(StubServer.readString(in));
    }

    private static int p(double x, double k) {
        return (int) Math.round(x * k);
    }
}
