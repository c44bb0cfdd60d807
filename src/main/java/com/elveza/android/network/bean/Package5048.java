/*
 * Decodes reply 5048 in one pass and turns the raw integers into strings and colour codes at
 * construction, so the getters only return stored values. Prices go through price with the reply's
 * decimal count and are coloured against the previous close. Counts and amounts go through unit.
 * Ratios built on EPS or float shares show "-" when their divisor is 0. The ten order-book levels
 * are read last, in wire order.
 */
package com.elveza.android.network.bean;

import app.util.Drawer;

import com.elveza.android.network.http.StructResponse;

import java.util.Locale;

/**
 * The quote detail of reply 5048 as display text, with the colour codes of PankouView.getColor (1 rise, 2 fall, 3 amount,
 * 0 flat, -1 none), and the ten bid/ask rows (卖五..卖一, 买一..买五: price, volume in hands).
 */
public class Package5048 {
    /**
     * Filled by the constructor with rows 0-9 in reply order; the columns are display price and
     * raw volume.
     */
    public final String[][] levels = new String[10][2];
    public final int[] levelColors = new int[10];
    private final int dec, close;
    private final String season, maxPrice, minPrice, openPrice, totalCount, changeHand, totalMoney, avgPrice, lb, upStopPrice,
            downStopPrice, inVol, outVol, gains, moneyPerStock, pe, peStatic, zongguben, liutongguben, zongshizhi, liuTongShiZhi;
    private final int maxPriceColor, minPriceColor, openPriceColor, avgPriceColor;

    /**
     * Reply 5048: byte decLen, byte season, int previous close, open, high, low, last, limit up, limit down (prices scaled by
     * 10^decLen, 0 = none), long volume (hands), amount (yuan), inner and outer volume (hands), total and float shares, int EPS
     * and net assets per share (x10000), volume ratio (x100), then 10 x (int price, int volume).
     */
    public Package5048(StructResponse in) {
        dec = in.readByte();
        // s is kept as the season text and also scales EPS in the dynamic PE below.
        int s = in.readByte();
        close = in.readInt();
        int open = in.readInt(), high = in.readInt(), low = in.readInt(), last = in.readInt(), up = in.readInt(), down = in.readInt();
        long vol = in.readLong(), amount = in.readLong(), inner = in.readLong(), outer = in.readLong(), total = in.readLong(),
                floating = in.readLong();
        // p is the last price in units: last 1234 with dec 2 gives 12.34.
        double eps = in.readInt() / 1e4, bvps = in.readInt() / 1e4, ratio = in.readInt() / 100.0, p = last / Math.pow(10, dec);
        season = String.valueOf(s);
        maxPrice = price(high);
        minPrice = price(low);
        openPrice = price(open);
        upStopPrice = price(up);
        downStopPrice = price(down);
        // Amount over volume, divided by 100 for hands to shares and scaled back to the integer
        // price form. For example, amount 1,000,000, vol 1000 and dec 2 give 1e6*100/1000/100 =
        // 1000, which is 10.00 at two decimals. Zero volume shows "-".
        int avg = vol == 0 ? 0 : (int) Math.round(amount * Math.pow(10, dec) / vol / 100);
        avgPrice = price(avg);
        maxPriceColor = color(high);
        minPriceColor = color(low);
        openPriceColor = color(open);
        avgPriceColor = color(avg);
        totalCount = unit(vol);
        totalMoney = unit(amount);
        inVol = unit(inner);
        outVol = unit(outer);
        // vol*100 shares over floating shares, times 100 for percent, is vol*1e4/floating. For
        // example, 5000 hands against 10,000,000 float shares gives 5.00%.
        changeHand = floating == 0 ? "-" : String.format(Locale.US, "%.2f%%", vol * 1e4 / floating);
        lb = String.format(Locale.US, "%.2f", ratio);
        gains = eps == 0 ? "-" : String.format(Locale.US, "%.3f", eps);
        moneyPerStock = bvps == 0 ? "-" : String.format(Locale.US, "%.2f", bvps);
        // Divides the price by eps scaled by 4/s. Price 10, eps 0.5 and s 2 give 10*2/4/0.5 =
        // 10.00.
        pe = eps == 0 ? "-" : String.format(Locale.US, "%.2f", p * s / 4 / eps);
        // Static PE is the last price over eps without scaling: 10 / 0.5 = 20.00.
        peStatic = eps == 0 ? "-" : String.format(Locale.US, "%.2f", p / eps);
        zongguben = unit(total);
        liutongguben = unit(floating);
        // Market value is price times shares, passed to unit as a double.
        zongshizhi = unit(p * total);
        liuTongShiZhi = unit(p * floating);
        for (int i = 0; i < 10; i++) {
            int lp = in.readInt();
            levels[i][0] = price(lp);
            // Volumes are shown as raw integers, not through unit.
            levels[i][1] = String.valueOf(in.readInt());
            levelColors[i] = color(lp);
        }
    }

    private String price(int v) {
        // A raw 0 means no price and shows "-".
        return v == 0 ? "-" : Drawer.formatPrice(v, dec);
    }

    private int color(int v) {
        // With close 1000, 1010 gives 1, 990 gives 2, 1000 gives 0, and a missing 0 gives -1.
        return v == 0 ? -1 : v > close ? 1 : v < close ? 2 : 0;
    }

    /** A count or an amount with 万 or 亿. */
    public static String unit(double v) {
        double a = Math.abs(v);
        // The thresholds use the absolute value, so negatives scale too. 123456789 gives "1.23亿",
        // 56789 gives "5.68万", and 9999.7 is truncated to "9999".
        return a >= 1e8 ? String.format(Locale.US, "%.2f亿", v / 1e8) : a >= 1e4 ? String.format(Locale.US, "%.2f万", v / 1e4)
                : String.valueOf((long) v);
    }

    public String getSeason() { return season; }
    public String getMaxPrice() { return maxPrice; }
    public String getMinPrice() { return minPrice; }
    public String getOpenPrice() { return openPrice; }
    public String getTotalCount() { return totalCount; }
    public String getChangeHand() { return changeHand; }
    public String getTotalMoney() { return totalMoney; }
    public String getAvgPrice() { return avgPrice; }
    public String getLB() { return lb; }
    public String getUpStopPrice() { return upStopPrice; }
    public String getDownStopPrice() { return downStopPrice; }
    public String getInVol() { return inVol; }
    public String getOutVol() { return outVol; }
    public String getGains() { return gains; }
    public String getMoneyPerStock() { return moneyPerStock; }
    public String getPE() { return pe; }
    public String getPEStatic() { return peStatic; }
    public String getZongguben() { return zongguben; }
    public String getLiutongguben() { return liutongguben; }
    public String getZongshizhi() { return zongshizhi; }
    public String getLiuTongShiZhi() { return liuTongShiZhi; }
    public int getMaxPriceColor() { return maxPriceColor; }
    public int getMinPriceColor() { return minPriceColor; }
    public int getOpenPriceColor() { return openPriceColor; }
    public int getAvgPriceColor() { return avgPriceColor; }
    /**
     * Fixed colours: limit up and outer volume use the rise code, limit down and inner volume use
     * the fall code, and amount uses 3.
     */
    public int getUpStopPriceColor() { return 1; }
    public int getDownStopPriceColor() { return 2; }
    public int getInVolColor() { return 2; }
    public int getOutVolColor() { return 1; }
    public int getTotalMoneyColor() { return 3; }
}
