/*
 * A PanelFragment bound to package 5048: createView supplies the view, and show turns each reply
 * into a Package5048, wraps it in BaojiaViewData, and hands it to that view.
 */
package com.elveza.gpad.ui.fragment;

import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.bean.BaojiaViewData;
import com.elveza.android.stockdetail.view.BaojiaView;
import com.elveza.android.stockdetail.view.controller.PanelFragment;

/** The right panel of a Shanghai or Shenzhen stock: five bid and ask levels and the quote table (BaojiaView), from 5048. */
public class BaojiaGroupFragment extends PanelFragment {
    public BaojiaGroupFragment() {
        super(5048);
    }

    @Override
    protected View createView() {
        return new BaojiaView(getActivity());
    }

    /**
     * mView is taken to be the BaojiaView that createView made; the cast relies on that.
     */
    @Override
    protected void show(StructResponse in) {
        ((BaojiaView) mView).setData(new BaojiaViewData(new Package5048(in)));
    }
}
