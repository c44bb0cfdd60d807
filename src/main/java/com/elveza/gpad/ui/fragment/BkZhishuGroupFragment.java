/*
 * A PanelFragment on package 5048 whose view is a BkPankouView; every reply goes straight in as a
 * Package5048.
 */
package com.elveza.gpad.ui.fragment;

import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.view.BkPankouView;
import com.elveza.android.stockdetail.view.controller.PanelFragment;

/** The right panel of a sector: the quote table (BkPankouView) from 5048. */
public class BkZhishuGroupFragment extends PanelFragment {
    public BkZhishuGroupFragment() {
        super(5048);
    }

    @Override
    protected View createView() {
        return new BkPankouView(getActivity());
    }

    /**
     * The cast relies on mView being the BkPankouView from createView.
     */
    @Override
    protected void show(StructResponse in) {
        ((BkPankouView) mView).set5048(new Package5048(in));
    }
}
