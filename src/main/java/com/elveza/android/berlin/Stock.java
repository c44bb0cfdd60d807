/*
 * Models a security by its full id and derives its code and market type from that id with regex
 * checks on the prefix. The static checks serve callers that hold only an id, and the instance
 * getters apply the same checks to stockNum. The price fields start empty until setQuote fills
 * them, and the price colour follows from deltaPrice.
 */
package com.elveza.android.berlin;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.util.Utils;

import java.io.Serializable;

/**
 * A security. stockNum is the full id: market prefix + code ("SH600000", "BK0475", "HK00700",
 * "SF040120") or "market|code" ("QQZS|HSI"); code, market type and checks derive from it.
 */
public class Stock implements Serializable {
	private final String stockNum, code, stockName;
	private final int marketType;
	/**
	 * These stay empty strings until setQuote runs, so a stock built only from an id shows no
	 * quote.
	 */
	private String currentPrice = "", deltaPrice = "", deltaRate = "";

	public Stock(String stockNum, String name) {
		this(stockNum, getCode(stockNum), name, 0);
	}

	/** market is the stock database's market number; the market type follows from stockNum. */
	public Stock(String stockNum, String code, String name, int market) {
		this.stockNum = stockNum;
		this.code = code;
		this.stockName = name;
		// The checks run in order and the first match wins. An index such as SH000001 becomes 1
		// before the A-share test. SF ids become 2 before the HK test. Anything that matches no
		// pattern, a US id included, becomes 10.
		marketType = isBanKuai(stockNum) ? 4 : isGZQH(stockNum) ? 2 : is(stockNum, "HK.*") ? 5 : isDaPan(stockNum) ? 1
				: isAShare(stockNum) ? 0 : is(stockNum, "QQZS\\|.*|IX.*") ? 3 : 10;
	}

	/** The code without its market part: after "|", else after the 2-letter prefix. */
	public static String getCode(String id) {
		int i = id.indexOf('|');
		// For example, "QQZS|HSI" gives "HSI" and "SH600000" gives "600000". An id of two
		// characters or fewer comes back whole.
		return i >= 0 ? id.substring(i + 1) : id.length() > 2 ? id.substring(2) : id;
	}

	private static boolean is(String code, String regex) {
		// A null code never matches. String.matches needs the whole code to fit the pattern, not
		// just a prefix of it.
		return code != null && code.matches(regex);
	}

	/** Shanghai/Shenzhen index. */
	public static boolean isDaPan(String code) {
		return is(code, "SH000\\d{3}|SZ399\\d{3}");
	}

	public static boolean isAShare(String code) {
		// Six digits after SH or SZ, minus the index ranges. SH600000 passes and SH000001 does
		// not.
		return is(code, "(SH|SZ)\\d{6}") && !isDaPan(code);
	}

	/** Sector (board). */
	public static boolean isBanKuai(String code) {
		return is(code, "(BK|BI).*");
	}

	/** Stock-index futures. */
	public static boolean isGZQH(String code) {
		return is(code, "SF.*");
	}

	/** Whether announcements and reports exist for the code: A-shares and sectors. */
	public static boolean checkHasLandLineInfo(String code) {
		return isAShare(code) || isBanKuai(code);
	}

	/** Sets the last quote, e.g. from a list row, for the chart header. */
	public void setQuote(String currentPrice, String deltaPrice, String deltaRate) {
		this.currentPrice = currentPrice;
		this.deltaPrice = deltaPrice;
		this.deltaRate = deltaRate;
	}

	public String getStockNum() { return stockNum; }
	public String getCode() { return code; }
	public String getStockName() { return stockName; }
	/** 0 A-share, 1 index, 2 index futures, 3 global, 4 sector, 5 Hong Kong, 10 other. */
	public int getMarketType() { return marketType; }
	public boolean isUSA() { return stockNum.startsWith("US"); }
	public boolean isBankuai() { return isBanKuai(stockNum); }
	public boolean isDaPan() { return isDaPan(stockNum); }
	/** The forum id: an index has its full id, as its code is a stock's too (SH000001, SZ000001). */
	public String getGubaId() { return isDaPan() ? stockNum : code; }
	public String getCurrentPrice() { return currentPrice; }
	public String getDeltaPrice() { return deltaPrice; }
	public String getDeltaRate() { return deltaRate; }
	public int getPriceColor() { return Utils.getDeltaColor(deltaPrice); }
	/** Whether the stock is in the self-stock list now. */
	public boolean getIsAdd() { return PadApplication.getMyApp().vecFreeStockHasStock(stockNum); }
}
