package com.elveza.android.stockdetail.bean;

/** The price bar data a detail panel may be handed (StockDetailFragment.setPriceBarDat). */
public class StockGroupPriceData {
}
