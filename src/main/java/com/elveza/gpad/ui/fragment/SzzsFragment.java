/*
 * Shows a row of five index buttons above a minute chart of the chosen index, and keeps that chart
 * refreshing while the fragment is resumed. The constructor fills a default stock list, and
 * onCreateView may swap in one of two other lists based on the "index_type" argument. onCreateView
 * also wires the buttons and puts a MinuteFragment2 for the first stock into the main area. A
 * button click switches the chart's stock and restyles the buttons, while a click on the chart
 * area opens a full chart for the selected stock. onResume starts a background loop that calls
 * AutoRepaint every ten seconds until onPause clears isRun.
 */
package com.elveza.gpad.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.stockdetail.view.controller.MinuteFragment2;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.log.LoggerFile;

public class SzzsFragment extends Fragment {

    private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("SzzsFragment");

    /**
     * Button view ids in display order; index i here matches stocks[i] and btns[i], and
     * getClickIndex maps a clicked view back to i through this array.
     */
    private int[] laytIds = null;
    /**
     * onCreateView may replace this whole array with another group; each group in the code holds
     * five entries, which the button loops rely on.
     */
    private Stock[] stocks;
    private TextView[] btns;
    /**
     * Index of the selected button, read by the chart-area click and compared in mClickListener to
     * ignore a repeat click; it starts at 0 to match the chart created for stocks[0].
     */
    private int lastChooseIndex = 0;
    private MinuteFragment2 minuteFragment;

    public SzzsFragment() {
        laytIds = new int[] { R.id.shzs_button, R.id.hs300_button,
                R.id.sz50_button, R.id.sz180_button, R.id.b_button };

        stocks = new Stock[] {
                new Stock("SH000001", "\u4e0a\u8bc1\u6307\u6570"),
                new Stock("SH000300", "\u6caa\u6df1300"),
                new Stock("SH000016", "\u4e0a\u8bc150"),
                new Stock("SH000010", "\u4e0a\u8bc1180"),
                new Stock("SH000003", "B\u80a1\u6307\u6570") };
        // Sized once from the default array; the replacement groups in onCreateView have the same
        // length, so indexes into btns stay valid for them.
        btns = new TextView[stocks.length];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Copies each stock's name onto the button at the same index, so onCreateView must have looked
     * up btns before this runs.
     */
    private void initBtnText() {
        for (int i = 0; i < btns.length; i++) {
            btns[i].setText(stocks[i].getStockName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.szzs_frgament, container, false);
        view.findViewById(R.id.topl).setVisibility(View.GONE);

        // The buttons are looked up before the stock group is chosen, because initBtnText below
        // writes into them.
        for (int i = 0; i < btns.length; i++) {
            btns[i] = (TextView) view.findViewById(laytIds[i]);
            btns[i].setOnClickListener(mClickListener);
        }

        if (getArguments() != null) {
            // A missing "index_type" falls back to home_sh_index_container, which matches neither
            // branch below, so the constructor's stocks stay in place.
            int container_id = getArguments().getInt("index_type",
                    R.id.home_sh_index_container);
            if (container_id == R.id.home_sz_index_container) {

                stocks = new Stock[] {
                        new Stock("SZ399001", "\u6df1\u8bc1\u6210\u6307"),
                        new Stock("SZ399005",
                                "\u4e2d\u5c0f\u677f\u6307"),
                        new Stock("SZ399006",
                                "\u521b\u4e1a\u677f\u6307"),
                        new Stock("SZ399106", "\u6df1\u8bc1\u7efc\u6307"),
                        new Stock("SZ399003", "\u6210\u4efdB\u6307") };
            } else if (container_id == R.id.home_qq_index_container) {

                stocks = new Stock[] {
                        new Stock("SF040120", "\u80a1\u6307\u671f\u8d27"),
                        new Stock("QQZS|HSI", "\u6052\u751f\u6307\u6570"),
                        new Stock("QQZS|DJIA", "\u9053\u743c\u65af"),
                        new Stock("QQZS|NDX", "\u7eb3\u65af\u8fbe\u514b"),
                        new Stock("QQZS|N225", "\u65e5\u7ecf\u6307\u6570") };

            }

            // Runs only when arguments exist; without them the button texts are not set here.
            initBtnText();

        }

        // 一开始显示第一个指数
        minuteFragment = new MinuteFragment2(stocks[0]);
        // The chart is placed into main_layout only after the stock group is settled, so its first
        // stock matches button 0.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.main_layout, minuteFragment).commit();

        View mainLayout = view.findViewById(R.id.main_layout);
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NearStockManager.getNextStock();
                // Logs an analytics event for only three stock codes, checked against the selected
                // stock; any other selection opens the chart without a log entry.
                if (stocks[lastChooseIndex].getStockNum().equals("SH000001")) { // 上证指数
                    LogEvent.w(TVMainActivity.mSelf, "tv.shy.fenshi.shangzheng");
                } else if (stocks[lastChooseIndex].getStockNum().equals(
                        "SZ399001")) { // 深证指数
                    LogEvent.w(TVMainActivity.mSelf, "tv.shy.fenshi.shenzheng");
                } else if(stocks[lastChooseIndex].getStockNum().equals("SF040120")){//股指期货
                    LogEvent.w(TVMainActivity.mSelf, "tv.shy.fenshi.guzhi");
                }
                // Opens a chart fragment tagged "chart" through the parent fragment manager for
                // the stock at lastChooseIndex, so it follows the last button click.
                CustomFragmentManger.openChartFragment(true,
                        getFragmentManager(), "chart", stocks[lastChooseIndex]);

            }
        });

        return view;
    }

    /**
     * Linear search of laytIds for the view's id, returning -1 for an id not in the list; the
     * listener is set only on those buttons, so it gets a match.
     */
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
            // A click on the already selected button does nothing, so the chart is not reloaded.
            if (index == lastChooseIndex) {
                return;
            }
            lastChooseIndex = index;
            minuteFragment.switchStock(stocks[index], true);

            // First every button is reset to its unselected shape, rounded left for index 0,
            // rounded right for the last index and square in between, all with gray text.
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
            // Then the chosen button gets the selected shape for its position and white text; for
            // example, index 2 of 5 is neither end, so it gets shape_button_select_no_corner.
            if (index == 0) {
                btns[index].setBackgroundResource(R.drawable.shape_button_left_select_corner);
                btns[index].setTextColor(Color.WHITE);

            } else if (index == laytIds.length - 1) {
                btns[index].setBackgroundResource(R.drawable.shape_button_right_select_corner);
                btns[index].setTextColor(Color.WHITE);

            } else {

                btns[index].setBackgroundResource(R.drawable.shape_button_select_no_corner);
                btns[index].setTextColor(Color.WHITE);
            }

        }
    };

    /**
     * Written on the main thread in onResume and onPause and read by the refresh thread, hence
     * volatile.
     */
    private volatile boolean isRun = false;
    /**
     * Holds the newest refresh thread; the loop in AutoRepaintThread compares itself against this
     * to decide whether to keep running.
     */
    private volatile Thread mAutoRepaintThread;

    /**
     * Called from the refresh thread, not the UI thread; it asks the chart to refresh only when
     * CustomFragmentManger.getChildFragment() returns 0.
     */
    public void AutoRepaint() {
        if (CustomFragmentManger.getChildFragment() == 0) {
            log4j.info("auto send in szzsfragment");
            minuteFragment.autoSend();
        }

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
        isRun = true;
        // A new refresh thread starts on every resume. onPause only clears the flag, so the thread
        // stops once its current sleep ends; one from before this resume stops then too.
        mAutoRepaintThread = new Thread(new AutoRepaintThread());
        mAutoRepaintThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        isRun = false;
    }

    class AutoRepaintThread implements Runnable {

        @Override
        public void run() {
            // Each pass calls AutoRepaint before waiting 10000 ms, so the first refresh happens
            // right after resume.
            while (isRun && Thread.currentThread() == mAutoRepaintThread) {

                AutoRepaint();
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    // An interrupt ends the sleep early and the interrupt flag is set again; the
                    // loop stops only through the two checks in its condition.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

}
