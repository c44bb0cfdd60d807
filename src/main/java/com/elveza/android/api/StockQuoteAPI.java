package com.elveza.android.api;

/** The app's quote API, handed to the shared modules through EastmoneyBridger. */
public class StockQuoteAPI {
}
