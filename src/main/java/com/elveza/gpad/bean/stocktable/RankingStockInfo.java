/*
 * Plain mutable row filled field by field: the parser writes the public fields and per-column
 * arrays directly, while tables read cells by column index through getInfo, getColor and
 * getBackgroundColor, and other screens read the named quote strings.
 */
package com.elveza.gpad.bean.stocktable;

import java.util.Arrays;

/**
 * One row of a ranking list: code, name, cell texts with text and changed-background colours by
 * info index, and the quote values the chart's prev/next list takes. Filled by the list parser.
 */
public class RankingStockInfo {
	public String code, name, currentPrice, delta, rate, maxPrice, minPrice, changeHand, totalHand, pe, totalShiZhi, liuTongShiZhi;
	/** Last price as the scaled int of the response, compared with the previous response. */
	public int price, highPriceColor = -1, lowPriceColor = -1, priceColor = -1;
	public boolean announcement;
	/**
	 * Column slots 0 to 31; an index outside that range makes every by-index accessor throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final String[] info = new String[32];
	public final int[] color = new int[32], background = new int[32];
	{
		// Unset text colours become -1, which as an ARGB int is opaque white (0xFFFFFFFF);
		// backgrounds stay 0, fully transparent.
		Arrays.fill(color, -1);
	}

	public String getCode() { return code; }
	public String getName() { return name; }
	public boolean hasAnnouncement() { return announcement; }
	public String getInfo(int index) { return info[index]; }
	public void setInfo(int index, String text) { info[index] = text; }
	public int getColor(int index) { return color[index]; }
	public int getBackgroundColor(int index) { return background[index]; }
	public int getPrice() { return price; }
	public String getCurrentPrice() { return currentPrice; }
	public String getDelta() { return delta; }
	public String getRate() { return rate; }
	public String getmMaxPrice() { return maxPrice; }
	public String getmMinPrice() { return minPrice; }
	public String getmChangeHand() { return changeHand; }
	public String getmTotalHand() { return totalHand; }
	public String getPE() { return pe; }
	public String getmTotalShiZhi() { return totalShiZhi; }
	public String getmLiuTongShiZhi() { return liuTongShiZhi; }
	public int getHighPriceColor() { return highPriceColor; }
	public int getLowPriceColor() { return lowPriceColor; }
	public int getPriceColor() { return priceColor; }
}
