package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in list server: request 5028 (a range of the data set filtered, sorted by the asked field and
 * direction, paged, cut to the asked fields, with the range's size; layout in RespPackage5028) and the
 * trading calendar page (dates of market holidays from stubs/data/vacations.tsv).
 */
public class Lists {
    /** The instruments of each list range by code. 14 sectors and 10 a sector's members are apart. */
    static final Map<Integer, String> RANGES = new LinkedHashMap<Integer, String>();
    static {
        RANGES.put(1, "SH6\\d{5}|SZ(00|30)\\d{4}");
        RANGES.put(2, "SH6\\d{5}");
        RANGES.put(3, "SZ(00|30)\\d{4}");
        RANGES.put(4, "SZ002\\d{3}");
        RANGES.put(5, "SZ30\\d{4}");
        RANGES.put(6, "SH900\\d{3}");
        RANGES.put(15, "SZ200\\d{3}");
        RANGES.put(9, "SH5\\d{5}");
        RANGES.put(16, "SZ1[56]\\d{4}");
        RANGES.put(17, "SH01\\d{4}");
        RANGES.put(18, "SZ1[01]\\d{4}");
        RANGES.put(38, "SH000\\d{3}|SZ399\\d{3}");
        RANGES.put(102, "QQZS\\|.*");
    }
    static final List<Integer> TEXT = Arrays.asList(1, 2, 8, 92);
    /** Prices go with their own decimals; the other values are rounded to two, as the screens show them. */
    static final List<Integer> PRICES = Arrays.asList(3, 5, 6, 7, 18, 19);

    static void register() {
        StubServer.QUOTE.put(5028, (in, out, ex) -> {
            int kind = in.readUnsignedByte(), sort = in.readShort(), type = in.readUnsignedByte(), start = in.readShort(), count = in.readShort();
            boolean wide = in.readUnsignedByte() != 0;
            int[] ids = new int[wide ? in.readShort() : in.readUnsignedByte()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = wide ? in.readShort() : in.readUnsignedByte();
            }
            int bkType = in.readUnsignedByte();
            List<Market.Quote> set = new ArrayList<Market.Quote>();
            if (kind == 10) {
                for (String m : Market.get(StubServer.readString(in)).members) {
                    set.add(Market.get(m));
                }
            } else {
                for (Market.Quote q : Market.QUOTES.values()) {
                    if (kind == 14 ? q.isSector() && (bkType == 0 || q.sectorType == bkType) : q.code.matches(RANGES.get(kind))) {
                        set.add(q);
                    }
                }
            }
            if (sort != 0) {
                Comparator<Market.Quote> c = TEXT.contains(sort) ? Comparator.comparing(q -> text(q, sort))
                        : Comparator.comparingDouble(q -> value(q, sort, set));
                set.sort(type == 0 ? c.reversed() : c);
            }
            int from = Math.min(start, set.size()), to = Math.min(set.size(), start + count);
            out.writeInt(set.size());
            out.writeShort(to - from);
            out.writeByte(ids.length);
            for (int id : ids) {
                out.writeByte(id);
            }
            for (Market.Quote q : set.subList(from, to)) {
                out.writeByte(q.decimals());
                for (int id : ids) {
                    if (TEXT.contains(id)) {
                        StubServer.writeString(out, text(q, id));
                    } else {
                        // Numbers go as longs scaled by 1000. A price of 12.346 goes as 12346,
                        // while any other value is first rounded to two places, so 12.346 goes as
                        // 12350.
                        out.writeLong(PRICES.contains(id) ? Math.round(value(q, id, set) * 1000) : Math.round(value(q, id, set) * 100) * 10);
                    }
                }
            }
        });
        StubServer.PAGES.put("update.example/sj/androidtv/vacation", (uri, body) -> {
            String year = StubServer.query(uri).get("year");
            StringBuilder b = new StringBuilder();
            for (String[] row : rows("vacations.tsv")) {
                if (year == null || row[0].startsWith(year)) {
                    b.append(row[0]).append('\n');
                }
            }
            return b.toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    static List<String[]> rows(String file) throws IOException {
        try {
            return Market.rows(file);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** 1 code, 2 name, 8 the industry (type 2 sector) of a stock, 92 the leading member of a sector. */
    static String text(Market.Quote q, int f) {
        String best = "";
        double rate = -1e9;
        for (Market.Quote s : Market.QUOTES.values()) {
            if (f == 8 && s.sectorType == 2 && s.members.contains(q.code)) {
                return s.name;
            } else if (f == 92 && q.members.contains(s.code) && s.rate() > rate) {
                rate = s.rate();
                best = s.name;
            }
        }
        return f == 1 ? q.code : f == 2 ? q.name : best;
    }

    /** The value of field f of q; ranks (增仓排名) are within set. */
    static double value(Market.Quote q, int f, List<Market.Quote> set) {
        double[] m = q.minutes();
        long[] v = q.minuteVolumes();
        double[][] days = q.days(11);
        switch (f) {
            case 3: return q.last;
            case 4: return q.rate();
            case 5: return q.change();
            case 6: return q.open;
            case 7: return q.prevClose;
            case 9: return q.volume / 100;
            case 10: return v[240] / 100;
            case 11: return q.amount;
            case 12: return q.pe();
            case 13: return (m[240] / m[235] - 1) * 100;
            case 14: return q.turnover();
            // days(11) ends with today at index 10, so indexes 5 to 9 are the five days before it.
            case 15: return q.volume * 5 / (days[5][4] + days[6][4] + days[7][4] + days[8][4] + days[9][4]);
            case 18: return q.high;
            case 19: return q.low;
            case 20: return q.amplitude();
            case 21: return q.pb();
            case 22: return q.totalShares;
            case 23: return q.marketValue();
            case 24: return q.floatShares;
            case 25: return q.floatValue();
            case 26: case 27: case 176: {
                double up = 0, down = 0;
                for (int i = 1; i < 241; i++) {
                    up += m[i] > m[i - 1] ? v[i] : 0;
                    down += m[i] < m[i - 1] ? v[i] : 0;
                }
                return f == 26 ? up / 100 : f == 27 ? down / 100 : (up - down) * 100 / Math.max(1, up + down);
            }
            case 28: return (q.last / days[7][3] - 1) * 100;
            case 30: return (days[8][4] + days[9][4] + days[10][4]) * 100 / Math.max(1, q.floatShares);
            case 93: case 94: case 96: case 97: case 184: {
                double up = 0, down = 0, eps = 0, shares = 0;
                for (String c : q.members) {
                    Market.Quote s = Market.get(c);
                    up += s.change() > 0 ? 1 : 0;
                    down += s.change() < 0 ? 1 : 0;
                    eps += s.eps;
                    shares += s.totalShares;
                }
                int n = Math.max(1, q.members.size());
                return f == 96 ? up : f == 97 ? down : f == 184 ? up / Math.max(1, down)
                        : q.members.isEmpty() ? (f == 93 ? q.eps : q.totalShares) : (f == 93 ? eps : shares) / n;
            }
            case 0x70: return q.bvps;
            case 0x71: return q.bvps == 0 ? 0 : q.eps * 100 / q.bvps;
            case 0x72: return q.eps * q.totalShares;
            case 0x73: return q.bvps * q.totalShares;
            case 0x74: return q.floatShares * 100.0 / Math.max(1, q.totalShares);
        }
        if (f >= 0x3e && f <= 0x4d) {
            // Sixteen codes fall into groups of four: the group picks 1, 3, 5 or 10 days, and the
            // part picks share, rank, rank change or price change. For example, 0x43 gives 3 days
            // and rank.
            int n = new int[] { 1, 3, 5, 10 }[(f - 0x3e) / 4], part = (f - 0x3e) % 4;
            return part == 0 ? share(q, n, 0) : part == 3 ? (q.last / days[10 - n][3] - 1) * 100
                    : part == 1 ? rank(q, n, 0, set) : rank(q, n, 1, set) - rank(q, n, 0, set);
        }
        // 资金流向: minutes by volume into 超大单, 大单, 中单, 小单; a rising minute's amount flows in, a falling one's out.
        long[] sorted = v.clone();
        Arrays.sort(sorted);
        double[] flow = new double[9];
        for (int i = 1; i < 241; i++) {
            // With 241 sorted volumes, about the 25 largest minutes count as 超大单, the next 48 as
            // 大单, the next 72 as 中单 and the rest as 小单.
            int g = v[i] >= sorted[216] ? 0 : v[i] >= sorted[168] ? 1 : v[i] >= sorted[96] ? 2 : 3;
            flow[g * 2 + (m[i] > m[i - 1] ? 0 : 1)] += m[i] == m[i - 1] ? 0 : v[i] * m[i];
            flow[8] += v[i] * m[i];
        }
        if (f == 0x4e) {
            return flow[0] - flow[1] + flow[2] - flow[3];
        } else if (f == 0x4f) {
            return Math.signum(q.open - q.prevClose) * v[0] * m[0];
        }
        // Codes 0x50-0x53 map to group 0, 0x54-0x57 to group 2, 0x58 and up to group 3, and 0xa7
        // and up to group 1. For example, 0x56 gives part 2, the net of 中单.
        int g = f >= 0xa7 ? 1 : f >= 0x58 ? 3 : f >= 0x54 ? 2 : 0, part = (f - (f >= 0xa7 ? 0xa7 : 0x50)) % 4;
        double net = flow[g * 2] - flow[g * 2 + 1];
        return part < 2 ? flow[g * 2 + part] : part == 2 ? net : net * 100 / Math.max(1, flow[8]);
    }

    /** 增仓占比 of the n days ending shift days ago: each day's amount times its rise from open in its range, in percent of all. */
    static double share(Market.Quote q, int n, int shift) {
        double[][] days = q.days(11);
        double net = 0, all = 0;
        for (int i = 11 - n - shift; i < 11 - shift; i++) {
            double a = days[i][4] * days[i][3];
            net += a * (days[i][3] - days[i][0]) / Math.max(1e-9, days[i][1] - days[i][2]);
            all += a;
        }
        return net * 100 / Math.max(1, all);
    }

    static int rank(Market.Quote q, int n, int shift, List<Market.Quote> set) {
        int r = 1;
        for (Market.Quote o : set) {
            // Rank 1 is the largest share, and equal shares get the same rank.
            r += share(o, n, shift) > share(q, n, shift) ? 1 : 0;
        }
        return r;
    }
}
