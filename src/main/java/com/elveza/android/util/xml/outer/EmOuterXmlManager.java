/*
 * Maps a market number, given as decimal text, to its id prefix by array index.
 */
package com.elveza.android.util.xml.outer;

import android.content.Context;

/** The market table: the id prefix of each market number of the stock database. */
public class EmOuterXmlManager {
	private static final String[] MARKETS = { "", "SH", "SZ", "BK", "HK", "US|", "QQZS|", "SF" };

	public static String getMarketName(Context context, String marketNo) {
		// "2" gives "SZ". Non-numeric text throws NumberFormatException, and a number outside 0 to
		// 7 throws ArrayIndexOutOfBoundsException.
		return MARKETS[Integer.parseInt(marketNo)];
	}
}
