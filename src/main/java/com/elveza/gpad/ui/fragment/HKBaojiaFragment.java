package com.elveza.gpad.ui.fragment;

import android.view.View;

import com.elveza.android.stockdetail.view.BkPankouView;

/** The right panel of a Hong Kong stock: the quote table with (TTM) income labels. */
public class HKBaojiaFragment extends BkZhishuGroupFragment {
    @Override
    protected View createView() {
        BkPankouView view = new BkPankouView(getActivity());
        view.setIncome(true);
        return view;
    }
}
