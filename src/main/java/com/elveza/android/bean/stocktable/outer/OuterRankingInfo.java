package com.elveza.android.bean.stocktable.outer;

import com.elveza.gpad.bean.stocktable.RankingStockInfo;

/** A row of an overseas index list: a ranking row. */
public class OuterRankingInfo extends RankingStockInfo {
}
