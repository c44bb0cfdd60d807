/*
 * Picks the F10 address by market: US stocks and market type 5 format their code into their own
 * template, and all others use the stock number and the current time.
 */
package com.elveza.gpad.quote.fragment;

import com.elveza.android.berlin.Stock;
import com.elveza.android.util.URLConfigration;

/** The stock's F10 page: URLConfigration's F10 address of its market, shown as F9Fragment shows its page. */
public class F10Fragment extends F9Fragment {
	@Override
	String getUrl(Stock stock) {
		return stock.isUSA() ? String.format(URLConfigration.F10_USA_URL, stock.getCode())
				: stock.getMarketType() == 5 ? String.format(URLConfigration.F10_HK_URL, stock.getCode())
				: String.format(URLConfigration.F10_URL, stock.getStockNum(), System.currentTimeMillis());
	}
}
