/*
 * Holds what BaojiaView draws. The one-argument constructor takes the colour codes and the bid/ask
 * rows straight from the Package5048 reply. The no-argument constructor leaves the package null
 * and the arrays freshly allocated and empty.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.network.bean.Package5048;

/** What BaojiaView draws: the 5048 quote detail and its ten bid/ask rows (0-4 卖五..卖一, 5-9 买一..买五). */
public class BaojiaViewData {
    private Package5048 pack;
    public int[] bynsale = new int[10];
    public String[][] iBuyAndSaleArray = new String[10][2];

    public BaojiaViewData() {
    }

    public BaojiaViewData(Package5048 pack) {
        this.pack = pack;
        // These are plain reference assignments, so these arrays are the package's own objects,
        // not copies.
        bynsale = pack.levelColors;
        iBuyAndSaleArray = pack.levels;
    }

    public Package5048 getPack5048() {
        return pack;
    }
}
