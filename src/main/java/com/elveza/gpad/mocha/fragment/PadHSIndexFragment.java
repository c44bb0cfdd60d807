/*
 * Hosts a FragmentRankingList in a plain frame and passes it a Bundle holding listRange and
 * titleName. Subclasses change both values in their constructor, before onActivityCreated reads
 * them.
 */
package com.elveza.gpad.mocha.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.AbsFragment;
import com.elveza.gpad.ui.fragment.FragmentRankingList;

/** 指数 tab: the Shanghai and Shenzhen indexes (list range 38) in a FragmentRankingList. */
public class PadHSIndexFragment extends AbsFragment {
    protected byte listRange = 38;
    protected String titleName = "沪深指数";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_framelayout, container, false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = new Bundle();
        bundle.putByte("listRange", listRange);
        bundle.putString("titleName", titleName);
        // Replace, not add: whatever frame_content already holds is swapped out, so each run
        // leaves exactly one list.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_content, new FragmentRankingList(bundle)).commit();
    }
}
