/*
 * Reuses FragmentRankingList's table and adds two changes. The left header becomes "◀" plus the
 * sector's name, and tapping it removes this fragment through PadHSBKFragment. Each request is the
 * base request with the sector's code written after it. The sector comes from the "stock"
 * argument.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.tv.R;
import com.elveza.gpad.mocha.fragment.PadHSBKFragment;

/** The member stocks of a sector (listRange 10, the sector's code after the request), over the sector list; its title closes it. */
@SuppressLint("ValidFragment")
public class FragmentRankingBKDetail extends FragmentRankingList {
    /**
     * Public no-argument constructor for when the system rebuilds the fragment; the arguments are
     * restored separately.
     */
    public FragmentRankingBKDetail() {
    }

    public FragmentRankingBKDetail(Bundle b) {
        super(b);
    }

    private Stock getStock() {
        // Read fresh from the arguments on each call; a missing "stock" gives null.
        return (Stock) getArguments().getSerializable("stock");
    }

    @Override
    protected void setLeftHeader() {
        mTableView.setLeftHeader(R.layout.leftsortheader, "◀" + getStock().getStockName(), new View.OnClickListener() {
            public void onClick(View v) {
                PadHSBKFragment.mSelf.removeFragmentBKDetail();
            }
        });
        // Lets the title take focus, so it can be reached without touch.
        getView().findViewById(R.id.tvTitle).setFocusable(true);
    }

    @Override
    protected StructRequest request() {
        // The code is written after the base fields, so the request matches the parent's except
        // for the appended sector code.
        StructRequest r = super.request();
        r.writeString(getStock().getStockNum());
        return r;
    }
}
