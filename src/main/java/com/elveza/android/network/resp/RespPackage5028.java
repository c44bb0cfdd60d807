/*
 * Turns a 5028 reply, found in a CommonResponse under id 5028, into RankingStockInfo rows. parse
 * first reads the header and the list of field ids in the reply. Then, for each row, it reads
 * every field in that order into two 256-slot arrays indexed by field id, text and raw; KIND says
 * whether a field is a string or a scaled long and how it is formatted and coloured. Fixed fields
 * fill the row's named members. A column list, either given or derived from the ids, fills info,
 * color and background from index 1, and previousStocks marks rows whose price changed.
 */
package com.elveza.android.network.resp;

import app.util.Drawer;

import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Reads reply 5028: int total, short rows, byte n and n field ids; each row a byte of price decimals,
 * then its fields in that order, 1 code, 2 name, 8 industry and 92 leading stock as strings, the others
 * as a long of the value times 1000. Cell i+1 of a row shows the i-th column field; a row whose price
 * differs from the previous one of its code gets the changed background.
 */
public class RespPackage5028 {
    /** Columns of the 增仓排名 and 资金流向 tables. */
    public static final int[] ZCPM = { 3, 4, 8, 0x3e, 0x3f, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x4b, 0x4c, 0x4d },
            ZJLX = { 3, 4, 0x4e, 0x4f, 0x50, 0x51, 0x52, 0x53, 0xa7, 0xa8, 0xa9, 0xaa, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x5b };
    /** Kind of each field: 1 text, 2 price, 3 amount, 4 count, 0 two decimals; +8 coloured by its sign. */
    private static final byte[] KIND = new byte[256];

    static {
        // Each call labels ids with a kind, and a later call would overwrite an earlier one.
        // Unlisted ids stay 0, so they print with two decimals and are not coloured.
        kind(1, 1, 2, 8, 92);
        kind(2, 3, 5, 6, 7, 18, 19);
        kind(3, 9, 10, 11, 22, 23, 24, 25, 26, 27, 94, 0x72, 0x73, 0x50, 0x51, 0x54, 0x55, 0x58, 0x59, 0xa7, 0xa8);
        // Kind 11 is 3 plus 8: formatted as an amount and coloured by sign. Likewise, 12 is a
        // coloured count, and 8 is a coloured two-decimal value.
        kind(11, 0x4e, 0x4f, 0x52, 0x56, 0x5a, 0xa9);
        kind(4, 96, 97, 0x3f, 0x43, 0x47, 0x4b);
        kind(12, 0x40, 0x44, 0x48, 0x4c);
        kind(8, 4, 13, 28, 176, 0x3e, 0x41, 0x42, 0x45, 0x46, 0x49, 0x4a, 0x4d, 0x53, 0x57, 0x5b, 0xaa);
    }

    private static void kind(int kind, int... ids) {
        for (int id : ids) {
            // Ids must be 0 to 255, the size of KIND.
            KIND[id] = (byte) kind;
        }
    }

    /** A sector list; topType 0 行情 shows the asked fields in order, 1 增仓排名 and 2 资金流向 their tables. */
    public static Package5028 getPackageHSBKList(CommonResponse resp, Hashtable<String, Integer> previousStocks, byte topType) {
        // Any topType other than 1 or 2 behaves like 0.
        return parse(resp, previousStocks, topType == 1 ? ZCPM : topType == 2 ? ZJLX : null);
    }

    /** A list whose cells are the asked fields in order, after code and name. */
    public static Package5028 getPadHomeRankingRatePackageStockList(CommonResponse resp, Hashtable<String, Integer> previousStocks) {
        return parse(resp, previousStocks, null);
    }

    /** cols null: the asked fields but 1, 2 and 97, which joins 96 as "up/down". */
    private static Package5028 parse(CommonResponse resp, Hashtable<String, Integer> previous, int[] cols) {
        // A reply without a 5028 struct gives null data, which StructResponse reads as empty, so
        // the result has no rows and a total of 0.
        StructResponse in = new StructResponse(resp.getData(5028));
        int total = in.readInt(), rows = in.readShort();
        int[] ids = new int[in.readByte()];
        StringBuilder asked = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = in.readByte();
            // Code and name fill their own members, and 97 is merged into column 96, so none of
            // them becomes a column; for example, ids 1,2,3,4,96,97 give columns 3,4,96.
            if (ids[i] > 2 && ids[i] != 97) {
                // Ids are stored as chars, which holds every value below 256.
                asked.append((char) ids[i]);
            }
        }
        if (cols == null) {
            cols = new int[asked.length()];
            for (int i = 0; i < cols.length; i++) {
                cols[i] = asked.charAt(i);
            }
        }
        ArrayList<RankingStockInfo> list = new ArrayList<RankingStockInfo>();
        for (int r = 0; r < rows; r++) {
            // The number of decimal places used for kind-2 prices in this row.
            int dec = in.readByte();
            String[] text = new String[256];
            long[] raw = new long[256];
            for (int id : ids) {
                // Fields must be read in the listed order, because a string and a long take
                // different byte counts. raw is set only for non-text fields; a field absent from
                // the reply reads 0 there, and its text stays null.
                text[id] = KIND[id] == 1 ? in.readString() : format(raw[id] = in.readLong(), KIND[id] & 7, dec);
            }
            // Field 1 must be among the ids, since its text is used here; a code with '|' after
            // its first character makes an OuterRankingInfo.
            RankingStockInfo s = text[1].indexOf('|') > 0 ? new OuterRankingInfo() : new RankingStockInfo();
            s.code = text[1];
            s.name = text[2];
            // The raw price, times 1000, is also the value compared with previousStocks below.
            s.price = (int) raw[3];
            s.currentPrice = text[3];
            s.delta = text[5];
            s.rate = text[4];
            s.maxPrice = text[18];
            s.minPrice = text[19];
            s.changeHand = text[14];
            s.totalHand = text[9];
            s.pe = text[12];
            s.totalShiZhi = text[23];
            s.liuTongShiZhi = text[25];
            // close is the price minus the change (fields 3 and 5), and sign is the change, or
            // field 4 when the change is 0. For example, price 10500 and change 500 give close
            // 10000, so a high of 10800 is coloured by +800.
            long close = raw[3] - raw[5], sign = raw[5] != 0 ? raw[5] : raw[4];
            s.priceColor = Drawer.getColor(sign);
            s.highPriceColor = Drawer.getColor(raw[18] - close);
            s.lowPriceColor = Drawer.getColor(raw[19] - close);
            Integer old = previous.get(s.code);
            for (int i = 0; i < cols.length; i++) {
                int f = cols[i];
                // Column 96 shows "96/97" when field 97 is present, for example "12/5". Cells
                // start at index 1, so cols[0] goes to info[1].
                s.info[i + 1] = f == 96 && text[97] != null ? text[96] + "/" + text[97] : text[f];
                // Sign-coloured kinds use their own value. Prices use sign for fields 3 and 5 and
                // their difference from close otherwise. Every other field gets -1.
                s.color[i + 1] = KIND[f] >= 8 ? Drawer.getColor(raw[f]) : KIND[f] == 2 ? Drawer.getColor(f == 3 || f == 5 ? sign : raw[f] - close) : -1;
                // Only codes already in previous whose price differs get the background; a new
                // code gets 0, and old is unboxed for the comparison.
                s.background[i + 1] = old != null && old != s.price ? RobotiumLogMessage.COLOR_LISTBG : 0;
            }
            list.add(s);
        }
        return new Package5028(list, total);
    }

    private static String format(long v, int kind, int dec) {
        // v is the value times 1000. Kind 2 rounds half up to dec places: 10505 with dec 2 gives
        // 10.51. Kind 4 drops the fraction: 12999 gives 12. Kind 3 switches to 亿 from 1e8 and to 万
        // from 1e4, so 123456789000 gives 1.23亿, and below 1e4 it prints no decimals. Other kinds
        // print two decimals.
        double d = v / 1000.0, a = Math.abs(d);
        return kind == 2 ? BigDecimal.valueOf(v, 3).setScale(dec, BigDecimal.ROUND_HALF_UP).toPlainString()
                : kind == 4 ? String.valueOf(v / 1000)
                : kind == 3 && a >= 1e8 ? String.format(Locale.US, "%.2f亿", d / 1e8)
                : kind == 3 && a >= 1e4 ? String.format(Locale.US, "%.2f万", d / 1e4)
                : String.format(Locale.US, kind == 3 ? "%.0f" : "%.2f", d);
    }
}
