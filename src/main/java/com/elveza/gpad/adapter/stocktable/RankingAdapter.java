/*
 * Abstract base for ranking table adapters: hands the header and normal row lists straight to
 * TableView.TableAdapter and requires subclasses to implement setReset.
 */
package com.elveza.gpad.adapter.stocktable;

import com.elveza.gpad.ui.TableView;

import java.util.List;

/** Base of the tables of RankingStockInfo rows. */
public abstract class RankingAdapter extends TableView.TableAdapter {
    public RankingAdapter(List topRowList, List normalList) {
        super(topRowList, normalList);
    }

    /** true: changed cells lose their highlight. */
    public abstract void setReset(boolean isReset);
}
