package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in market: the instruments of stubs/data/stocks.tsv and the sectors of sectors.tsv, with the
 * values the quote handlers derive from them (sector quotes from their members, minute and daily
 * bars as a seeded walk that ends at the day's prices).
 */
public class Market {
    public static class Quote {
        public String code, name, pinyin;
        public double prevClose, open, high, low, last, eps, bvps;
        public long volume, amount, floatShares, totalShares;
        public int sectorType;
        public List<String> members = new ArrayList<String>();

        public double change() { return last - prevClose; }
        public double rate() { return prevClose == 0 ? 0 : change() * 100 / prevClose; }
        public double turnover() { return floatShares == 0 ? 0 : volume * 100.0 / floatShares; }
        public double pe() { return eps == 0 ? 0 : last / eps; }
        public double pb() { return bvps == 0 ? 0 : last / bvps; }
        public double amplitude() { return prevClose == 0 ? 0 : (high - low) * 100 / prevClose; }
        public double marketValue() { return last * totalShares; }
        public double floatValue() { return last * floatShares; }
        /** Digits after the point of its prices: 3 for funds, 2 otherwise. */
        public int decimals() { return code.matches("S[HZ](51|15).*") ? 3 : 2; }
        public boolean isSector() { return code.startsWith("BK"); }

        /** The day's 241 minute prices, from open to last, inside low..high. */
        public double[] minutes() {
            // The seed is the code's hash, so each call returns the same series; the walk clamps
            // prices to low..high and sets the final minute to last.
            return walk(241, open, last, new Random(code.hashCode()));
        }

        /** Minute volumes (shares), summing to the day's volume. */
        public long[] minuteVolumes() {
            Random r = new Random(code.hashCode() * 31L);
            long[] v = new long[241];
            double[] w = new double[241];
            double sum = 0;
            for (int i = 0; i < 241; i++) {
                sum += w[i] = 0.5 + r.nextDouble();
            }
            long left = volume;
            for (int i = 0; i < 240; i++) {
                // Truncation leftovers all go to minute 240, so the minute volumes sum exactly to
                // volume.
                left -= v[i] = (long) (volume * w[i] / sum);
            }
            v[240] = left;
            return v;
        }

        /** n daily bars, oldest first, the last one today: {open, high, low, close, volume}. */
        public double[][] days(int n) {
            Random r = new Random(code.hashCode() * 17L);
            double[][] bars = new double[n][];
            double close = prevClose;
            // Bars are built backward from the newest past day, which closes at prevClose. Because
            // the seed is the same, days(6) matches the last six bars of days(11).
            for (int i = n - 2; i >= 0; i--) {
                double o = close * (1 + (r.nextDouble() - 0.5) * 0.04);
                double c = close;
                bars[i] = new double[] { o, Math.max(o, c) * (1 + r.nextDouble() * 0.01), Math.min(o, c) * (1 - r.nextDouble() * 0.01), c,
                        (long) (volume * (0.5 + r.nextDouble())) };
                close = o * (1 + (r.nextDouble() - 0.5) * 0.02);
            }
            bars[n - 1] = new double[] { open, high, low, last, volume };
            return bars;
        }

        private double[] walk(int n, double from, double to, Random r) {
            double[] p = new double[n];
            for (int i = 0; i < n; i++) {
                double t = i / (double) (n - 1);
                double noise = Math.sin(i / 9.0 + r.nextDouble()) * (high - low) * 0.3 * Math.sin(Math.PI * t);
                p[i] = Math.max(low, Math.min(high, from + (to - from) * t + noise));
            }
            p[n - 1] = to;
            return p;
        }
    }

    public static final Map<String, Quote> QUOTES = new LinkedHashMap<String, Quote>();

    static {
        load();
    }

    static synchronized void load() {
        QUOTES.clear();
        try {
            for (String[] f : rows("stocks.tsv")) {
                Quote q = new Quote();
                q.code = f[0]; q.name = f[1]; q.pinyin = f[2];
                q.prevClose = d(f[3]); q.open = d(f[4]); q.high = d(f[5]); q.low = d(f[6]); q.last = d(f[7]);
                q.volume = Long.parseLong(f[8]); q.amount = Long.parseLong(f[9]);
                q.floatShares = Long.parseLong(f[10]); q.totalShares = Long.parseLong(f[11]);
                q.eps = d(f[12]); q.bvps = d(f[13]);
                QUOTES.put(q.code, q);
            }
            for (String[] f : rows("sectors.tsv")) {
                Quote q = new Quote();
                q.code = f[0]; q.name = f[1]; q.pinyin = f[2]; q.sectorType = Integer.parseInt(f[3]);
                double rate = 0, open = 0, cap = 0, eps = 0, bvps = 0;
                for (String m : f[4].split(",")) {
                    Quote s = QUOTES.get(m);
                    q.members.add(m);
                    cap += s.marketValue(); eps += s.eps * s.totalShares; bvps += s.bvps * s.totalShares;
                    rate += s.rate() / 100;
                    open += s.open / s.prevClose - 1;
                    q.volume += s.volume; q.amount += s.amount;
                    q.floatShares += s.floatShares; q.totalShares += s.totalShares;
                }
                int n = q.members.size();
                q.prevClose = 1000;
                // Sector prices are an index based on 1000, moved by the mean member rate: members
                // at +2% and -1% give 1000 × 1.005 = 1005.
                q.last = 1000 * (1 + rate / n);
                q.open = 1000 * (1 + open / n);
                q.high = Math.max(q.open, Math.max(q.last, q.prevClose)) * 1.004;
                q.low = Math.min(q.open, Math.min(q.last, q.prevClose)) * 0.996;
                q.eps = q.last * eps / cap;
                q.bvps = q.last * bvps / cap;
                QUOTES.put(q.code, q);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Quote get(String code) {
        return QUOTES.get(code);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    static List<String[]> rows(String file) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(StubServer.DATA, file).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }
}
