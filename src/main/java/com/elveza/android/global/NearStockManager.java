/*
 * Holds a static list of Stocks taken from a list screen, plus a cursor into it, so a chart can
 * step to the previous or next row. init empties the list and the add overloads fill it.
 * setCurrentPosition marks the opened row, and each step moves the cursor and returns the stock
 * there.
 */
package com.elveza.android.global;

import com.elveza.android.berlin.Stock;

import java.util.ArrayList;
import java.util.List;

/** The rows of the list a chart is opened from, for the chart's previous and next stock (wrapping round). */
public class NearStockManager {
    private static final List<Stock> sStocks = new ArrayList<Stock>();
    private static int sPosition;

    public static void init() {
        sStocks.clear();
        sPosition = 0;
    }

    public static void add(String code, String name) {
        sStocks.add(new Stock(code, name));
    }

    public static void add(String code, String name, String currentPrice, String delta, String rate, String maxPrice, String minPrice,
            String changeHand, String totalHand, int highPriceColor, int lowPriceColor, int priceColor) {
        Stock s = new Stock(code, name);
        // The quote is stored on the Stock so the chart header can show it before fresh data
        // arrives.
        s.setQuote(currentPrice, delta, rate);
        sStocks.add(s);
    }

    public static void add(String code, String name, String currentPrice, String delta, String rate, String maxPrice, String minPrice,
            String changeHand, String totalHand, String pe, String totalShiZhi, String liuTongShiZhi, int highPriceColor, int lowPriceColor,
            int priceColor) {
        add(code, name, currentPrice, delta, rate, maxPrice, minPrice, changeHand, totalHand, highPriceColor, lowPriceColor, priceColor);
    }

    public static void setCurrentPosition(int position) {
        sPosition = position;
    }

    public static Stock getPreviousStock() {
        return move(-1);
    }

    public static Stock getNextStock() {
        return move(1);
    }

    private static Stock move(int step) {
        int n = sStocks.size();
        // An empty list returns null and leaves the cursor unchanged.
        if (n == 0) {
            return null;
        }
        // The extra + n keeps the index non-negative, because Java's % keeps the sign. At 0 with 5
        // rows, a step of -1 gives (-1 % 5 + 5) % 5 = 4, the last row. At 4, a step of +1 wraps to
        // 0.
        sPosition = ((sPosition + step) % n + n) % n;
        return sStocks.get(sPosition);
    }
}
