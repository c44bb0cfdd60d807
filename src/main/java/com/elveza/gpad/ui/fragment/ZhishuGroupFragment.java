/*
 * Shows two tabs, each backed by its own StockDetailFragment child, and hosts the selected child
 * in zhishu_group_main_layout. Children are built on first use, cached in fragments and given this
 * fragment's arguments. The chosen tab is kept both in an instance field and in the static
 * StockDetailFragment.lastChooseIndex, so a new instance opens on the tab chosen last. autoSend
 * and switchStock are passed on to the child of the current tab, while the other
 * StockDetailFragment methods here do nothing or return null or false.
 */
package com.elveza.gpad.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;
import com.elveza.android.stockdetail.view.controller.StockDetailFragment;
import com.elveza.android.tv.R;

public class ZhishuGroupFragment extends StockDetailFragment {

    /**
     * Tab button ids; index i here pairs with btns[i] and fragments[i].
     */
    private int[] laytIds;
    private TextView[] btns;
    /**
     * Cache of tab children; an entry stays null until its tab is first shown.
     */
    private StockDetailFragment[] fragments;

    /**
     * This instance field hides the inherited static of the same name, which is why the static one
     * is written with its class prefix.
     */
    private int lastChooseIndex = 0;

    public ZhishuGroupFragment() {

        laytIds = new int[] { R.id.pankou_button, R.id.zijin_button };
        btns = new TextView[laytIds.length];
        fragments = new StockDetailFragment[laytIds.length];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.zhishu_group_frgament, container, false);

        for (int i = 0; i < btns.length; i++) {
            btns[i] = (TextView) view.findViewById(laytIds[i]);
            btns[i].setOnClickListener(mClickListener);
        }

        // Reuses the tab last chosen in any instance unless it is out of range for two tabs; for
        // example, a stored 3 gives 0 and a stored 1 gives 1.
        int defaultIndex = StockDetailFragment.lastChooseIndex < btns.length
                ? StockDetailFragment.lastChooseIndex : 0;
        initView(defaultIndex);

        return view;
    }

    /**
     * Returns the cached child for tab i or builds one, with 0 giving ZhishuPankouFragment and 1
     * giving ZijinFragment; a new child gets the same arguments bundle as this fragment.
     */
    private Fragment getFragmentByIndex(int i) {
        StockDetailFragment fragment;
        if (fragments[i] != null) {
            fragment = fragments[i];
        } else {
            switch (i) {
            case 0:
                fragments[i] = new ZhishuPankouFragment();
                break;
            case 1:
                fragments[i] = new ZijinFragment();
                break;
            }
            fragments[i].setArguments(getArguments());
            fragment = fragments[i];
        }
        return fragment;
    }

    private int getClickIndex(View view) {
        for (int i = 0; i < laytIds.length; i++) {
            if (laytIds[i] == view.getId()) {
                return i;
            }
        }
        return -1;
    }

    private OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            int index = getClickIndex(v);
            if (index == lastChooseIndex) {
                return;
            }
            lastChooseIndex = index;
            StockDetailFragment.lastChooseIndex = index;
            initView(index);
        }
    };

    /**
     * Resets every button to its unselected shape and gray text, marks the chosen one with its
     * selected shape and white text, then shows that tab's child.
     */
    private void initView(int index) {
        for (int i = 0; i < btns.length; i++) {
            if (i == 0) {
                btns[i].setBackgroundResource(R.drawable.shape_button_left_corner);
            } else if (i == laytIds.length - 1) {
                btns[i].setBackgroundResource(R.drawable.shape_button_right_corner);
            } else {

                btns[i].setBackgroundResource(R.drawable.shape_button_no_corner);
            }
            btns[i].setTextColor(getResources().getColor(
                    R.color.home_button_shape_gray));
        }
        if (index == 0) {
            btns[index]
                    .setBackgroundResource(R.drawable.shape_button_left_select_corner);
            btns[index].setTextColor(Color.WHITE);

        } else if (index == laytIds.length - 1) {
            btns[index]
                    .setBackgroundResource(R.drawable.shape_button_right_select_corner);
            btns[index].setTextColor(Color.WHITE);

        } else {

            btns[index]
                    .setBackgroundResource(R.drawable.shape_button_select_no_corner);
            btns[index].setTextColor(Color.WHITE);
        }

        // Each call replaces the shown child; a cached child is put back rather than rebuilt.
        FragmentManager fm = getChildFragmentManager();
        fm.beginTransaction()
                .replace(R.id.zhishu_group_main_layout,
                        getFragmentByIndex(index)).commit();

        // Needed for the first call from onCreateView: if the restored tab is 1, the field would
        // still be 0, and a later click on tab 0 would be ignored as a repeat.
        lastChooseIndex = index;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void autoSend() {
        // Forwards to the shown tab's child, which initView creates in onCreateView, so this needs
        // onCreateView to have run first.
        fragments[lastChooseIndex].autoSend();

    }

    @Override
    public void httpCompleted(ResponseInterface resp) {

    }

    @Override
    public void setPriceBarDat(StockGroupPriceData priceData) {

    }

    @Override
    public void switchStock(Stock stock, boolean repaint) {
        // Only the shown child gets the new stock; a cached child of the other tab keeps its
        // previous stock.
        fragments[lastChooseIndex].switchStock(stock, repaint);

    }

    @Override
    public void onSwitchView(int swithViewType, Bundle bundle) {
    }

    @Override
    public View getCurrentView() {
        return null;
    }

    @Override
    public void clearCurrentViewData() {

    }

    @Override
    public boolean isLineShow() {
        return false;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {

    }

    @Override
    public Bundle getViewData() {
        return null;
    }

    @Override
    public void setViewData(Bundle map) {

    }

}
