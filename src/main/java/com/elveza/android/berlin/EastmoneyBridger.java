/*
 * A static slot for the quote API: setEastmoneyApi stores the object and later readers take it
 * from sApi.
 */
package com.elveza.android.berlin;

import com.elveza.android.api.StockQuoteAPI;

/** Holds the app's quote API for the shared modules. */
public class EastmoneyBridger {
	public static StockQuoteAPI sApi;

	public static void setEastmoneyApi(StockQuoteAPI api) {
		sApi = api;
	}
}
