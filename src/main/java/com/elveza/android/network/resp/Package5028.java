/*
 * The immutable result of RespPackage5028: the parsed rows of the requested window, plus the total
 * the server reported for the whole list, which is independent of how many rows were returned.
 */
package com.elveza.android.network.resp;

import com.elveza.gpad.bean.stocktable.RankingStockInfo;

import java.util.ArrayList;

/** A parsed 5028 reply: the rows of the asked window and the size of the whole list. */
public class Package5028 {
    private final ArrayList<RankingStockInfo> list;
    private final int total;

    public Package5028(ArrayList<RankingStockInfo> list, int total) {
        this.list = list;
        this.total = total;
    }

    public ArrayList<RankingStockInfo> getStockInfoList() {
        return list;
    }

    public int getTotalCount() {
        return total;
    }
}
