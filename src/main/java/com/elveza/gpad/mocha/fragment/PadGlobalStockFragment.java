/*
 * Overrides only the list range and title that the parent hands to its list.
 */
package com.elveza.gpad.mocha.fragment;

/** 全球市场 tab: the global indexes (list range 102) in a FragmentRankingList, through USIndexAdapter. */
public class PadGlobalStockFragment extends PadHSIndexFragment {
    public PadGlobalStockFragment() {
        listRange = 102;
        titleName = "全球指数";
    }
}
