/*
 * Shows one stock's detail screen: a header with price data, a chart area that switches between a
 * minute chart and a K-line chart, a right-hand quote pane picked by market type, and a bottom tab
 * group for guba posts, news, announcements and research reports. Setup runs from
 * onActivityCreated through init, which fills the header, opens the minute chart, builds the tab
 * views and attaches the right pane. Selecting a tab hides the chart, resets the page to 1, sends
 * a list request and shows the cached first page while the request is in flight. Responses are
 * matched against the last request, converted into maps, filtered and appended on the UI thread.
 * Paging goes through the footer's load-more button. A background loop refreshes the visible chart
 * and right pane every ten seconds between onResume and onPause.
 */
package com.elveza.gpad.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Drawer;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.bean.info.LMInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.bean.NewsPackage21;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.manager.HttpManager;
import com.elveza.android.stockdetail.view.controller.MinuteFiveFragment;
import com.elveza.android.stockdetail.view.controller.MinuteFragment;
import com.elveza.android.stockdetail.view.controller.StockDetailFragment;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.UnitUtilTV;
import com.elveza.android.util.Utils;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.gpad.news.adapter.StockAdapter;
import com.elveza.gpad.quote.fragment.F10Fragment;
import com.elveza.gpad.quote.fragment.F9Fragment;
import com.elveza.gpad.quote.fragment.FTSVolumnFragment;
import com.elveza.gpad.quote.fragment.KLineFragment;
import com.elveza.gpad.quote.fragment.TSVolumnFragment;
import com.elveza.gpad.quote.fragment.TSVolumnGNQHFragment;
import com.elveza.gpad.ui.IndexBar;
import com.cynono.android.guba.model.GubaArticle;
import com.cynono.android.guba4pad.activity.FragGubaProjPostActivity;
import com.cynono.android.guba4pad.util.GubaDataListInstance;
import com.cynono.android.list.GubaListAdapter;
import com.cynono.android.ui.pullToRefreshListView.GetMoreDataCallBack;
import com.cynono.android.ui.pullToRefreshListView.NewsPullToRefreshListView_circle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chart area, the tab list and the footer keep their state in shared fields, so the tab index,
 * the page number and the per-tab end flags must agree with each other. Tabs are driven through
 * the radio listener, and the index bar callback is the same onIndexClicked path.
 */
public class FragmentChart extends HttpListenerFragment implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        IndexBar.OnIndexClickListener {
    public static final String KEY_KLINE = "FromDDEList";
    public static final String KEY_ZIJIN = "FromMoneyFlowList";

    private Activity activity;
    public static final String KEY_STOCK = "stock";
    private static FragmentChart mSelf;
    private ViewGroup rootView;

    public static final String KEY_GUBA = "GubaNewMain";
    public static final String KEY_INDEX = "index";
    public static final String KEY_LIST = "list";
    public static final String KEY_DATA = "data";
    public static final String KEY_STOCK_COUNT = "count";
    /**
     * The INDEX_* values match the order of radioBottom and the tags set on the radio buttons, so
     * a button's tag is its tab index.
     */
    public static final int INDEX_GUBA = 0;
    public static final int INDEX_NEWS = 1;

    public static final int INDEX_GONGGAO = 2;
    public static final int INDEX_YANBAO = 3;

    /**
     * Not a tab. showText takes this value to show a retry hint for a failed guba load.
     */
    public static final int INDEX_GUBA_ERROR = 7;

    /**
     * Page size for news-type requests. A page with fewer than this many items marks its tab as
     * fully loaded.
     */
    public static final int REQUEST_COUNT = 10;
    private static final String PUBLIC_GUBA = "gssz";

    private Button btn_go_back;
    private Button btn_add_or_del_selfstock;
    private RadioGroup bottom_radio_group;
    private ViewGroup kline_minute_container;
    private ScrollView listview_container;

    private Stock mStock;
    private static final int[] radioBottom = { R.id.btn_guba, R.id.btn_news,
            R.id.btn_gonggao, R.id.btn_yanbao};
    private RadioButton[] mBottomRadioButtons;
    private TextView stocknametxt;
    private TextView stockcodetxt;
    private TextView nowpricetxt;
    private TextView zdtxt;
    private TextView zdftxt;
    private View footerView;
    private TextView mMoreButton;
    private ProgressBar mProgressBar;
    private TextView listview_container_hint_text;

    private MinuteFragment minuteFragment = null;
    private MinuteFiveFragment minuteFiveFragment = null;
    private KLineFragment klineFragment = null;
    private F9Fragment f9Fragment = null;
    private F10Fragment f10Fragment = null;
    private TSVolumnFragment cjmxFragment = null;
    private TSVolumnGNQHFragment gnqhCjmxFragment = null;

    /**
     * Chart mode: 0 shows MinuteFragment, 1 MinuteFiveFragment and 2 KLineFragment. Values of 3
     * and above switch off the bottom tabs in init and change FRAGMENT_HEIGHT in initBottomView.
     * It starts at -1, so the first openFragment call always lands on the minute chart.
     */
    private int mCurrent = -1;
    private Button btn_switch_minute_or_kline;
    private AutoSendThread ast;
    private AlertDialog klineAlertDialog;
    private ListView mListView;
    private StockAdapter mAdapter;
    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private Cacher mCacher;

    /**
     * Info codes the local database reports as already opened. It is refreshed before each
     * news-type response is applied and is read by the adapter's isClicked.
     */
    private String[] mClickedCode;

    /**
     * Static, so it is shared by every instance. When init sees a null stock, the previous
     * instance's market type stays in effect.
     */
    private static int marketType = 0;

    private ArrayList<Map<String, Object>> mGubaDataList = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> mNewsDataList = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> mGonggaoDataList = new ArrayList<Map<String, Object>>();
    private ArrayList<Map<String, Object>> mYanbaoDataList = new ArrayList<Map<String, Object>>();

    private boolean bIsGubaEnd = false;
    private boolean bIsNewsEnd = false;
    private boolean bIsGonggaoEnd = false;
    private boolean bIsYanbaoEnd = false;

    /**
     * Only a response to this request passes acceptResponse, so a reply to a tab the user has
     * since left is dropped.
     */
    private RequestInterface mLastReuqest;

    /**
     * Currently checked tab, or -1 when no radio button is checked. It starts on the news tab.
     */
    private int bottomCheckedRadioButtonIndex = 1;

    private final int TYPE_NEWS = 0;
    private final int TYPE_GONGGAO = 1;
    private final int TYPE_YANBAO = 2;

    private boolean bDataBaseAvailable = false;
    private boolean bFirstRun = true;
    private boolean bAutoScroll = false;

    /**
     * The screen-size fields below are filled once by getConstants during class initialization.
     * FRAGMENT_HEIGHT is also rewritten by initBottomView.
     */
    private static int GUBA_ITEM_HEIGHT;
    private static final int LANDMINE_ITEM_HEIGHT = UnitUtilTV.dip2px(55);
    private static int MIN_LIST_HEIGHT;
    private static int FRAGMENT_HEIGHT;

    private static int CONTENT_HEIGHT;

    public GubaDataListInstance mGuba;
    private LinearLayout mGubaLayout;
    private View mGubaFooter;
    private static final String TEXT_ADD_SELF = "加自选";
    private static final String TEXT_DEL_SELF = "删自选";

    private int iGubaLayoutTop;

    /**
     * One-based page number of the current tab. onIndexClicked resets it to 1, the more button
     * raises it, and a failed request lowers it again.
     */
    private int iPage = 1;
    private boolean bListRequesting = false;

    private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j("FragmentChart");
    private boolean bFragmentRequesting = false;

    /**
     * Height in pixels the footer adds to the list. refreshList sets it through hideFooterView or
     * showMoreButton before adjustListViewHeight reads it.
     */
    private int iFooterHeight = 0;

    private boolean bIsGubaEmpty = true;

    /**
     * This initializer runs after the static height fields above, which have no initializers of
     * their own, so the values getConstants writes are not reset. It needs
     * PadApplication.getMyApp() to be ready when the class is first loaded.
     */
    private static boolean bGetConstants = getConstants();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void setUIArguments(Bundle savedInstanceState) {
        // Replaces only the stock field. The views are not refreshed here.
        mStock = (Stock) savedInstanceState.getSerializable("stock");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created with an arguments bundle holding a Stock
        // under "stock". Otherwise getArguments() is null.
        mStock = (Stock) getArguments().getSerializable("stock");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(
                R.layout.ui_chartview_fragment, container, false);
        // mSelf lets the static setFragmentChartFocusable reach the live instance. It is cleared
        // again in onDestroyView.
        mSelf = this;

        // Main frame focus stays off while this screen has a view and is turned back on in
        // onDestroyView.
        TVMainActivity.setMainFrameFocusable(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper and the cacher must exist before any tab is selected, because onIndexClicked
        // loads the cache and the item click writes clicked codes.
        mDatabaseHelper = new DatabaseHelper(activity);
        mCacher = new Cacher(activity);

        init();
    }

    private void init() {
        if (mStock != null) {
            marketType = mStock.getMarketType();
        }

        // Keeps a non-stock market out of chart modes above 2. Since mCurrent is reset only here
        // and in openFragment, this matters only when the view is rebuilt on a retained instance.
        if (marketType != 0 && mCurrent > 2) {
            mCurrent = 0;
        }
        btn_go_back = (Button) getView().findViewById(R.id.btn_go_back);
        btn_go_back.setOnClickListener(this);
        btn_add_or_del_selfstock = (Button) getView().findViewById(
                R.id.btn_add_or_del_selfstock);
        btn_add_or_del_selfstock.setOnClickListener(this);
        getView().findViewById(R.id.btn_guba_post).setOnClickListener(this);

        // The label reflects whether the stock is already in the self-selected list: delete when
        // present, add when absent.
        boolean isSelfStock = PadApplication.getMyApp().vecFreeStockHasStock(
                this.mStock.getStockNum());
        btn_add_or_del_selfstock.setText(isSelfStock ? TEXT_DEL_SELF
                : TEXT_ADD_SELF);

        kline_minute_container = (ViewGroup) getView().findViewById(
                R.id.kline_minute_container);
        listview_container = (ScrollView) getView().findViewById(
                R.id.listview_container);
        stocknametxt = (TextView) getView().findViewById(R.id.txt_stockname);
        stockcodetxt = (TextView) getView().findViewById(R.id.txt_stockcode);
        nowpricetxt = (TextView) getView().findViewById(R.id.txt_nowprice);
        zdtxt = (TextView) getView().findViewById(R.id.txt_zhangdie);
        zdftxt = (TextView) getView().findViewById(R.id.txt_zhangdief);
        setStockBaseData(mStock);
        btn_switch_minute_or_kline = (Button) getView().findViewById(
                R.id.btn_switch_minute_or_kline);
        btn_switch_minute_or_kline.setText(getString(R.string.switch_to_kline));
        btn_switch_minute_or_kline.setOnClickListener(this);
        btn_switch_minute_or_kline.requestFocus();
        initListViewContainer();
        // Toggles from the initial mCurrent of -1 to 0, so the minute chart opens first and the
        // button offers a switch to the K-line chart.
        openFragment(R.id.btn_switch_minute_or_kline);
        // After the call above mCurrent is 0, so the bottom tab group is normally made visible
        // here.
        if (mCurrent < 3) {
            initBottomView(View.VISIBLE);
        } else {
            initBottomView(View.GONE);
        }
        // initBottomView has already assigned bottom_radio_group, which hideBottomRadios relies
        // on. For market types 2, 3 and 5 the tabs and both list views are hidden.
        if (isNoBottom() || mCurrent >= 3) {
            hideBottomRadios();
        } else {
            initBottomRadios();
        }
        initMinuteKlineDialog();
        openRightStockDetailDataFragment();
    }

    // 打开右侧相应的报价走势；资金流向等组件
    private void openRightStockDetailDataFragment() {
        // US stocks are checked before market type. Each other branch also requires a chart mode
        // below 3. Any market type not listed, including 10, and any chart mode of 3 or more falls
        // through to QQGroupFragment. Every branch replaces whatever currently sits in
        // R.id.rightml.
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("stock", mStock);
        if (mStock.isUSA()) {
            USABaojiaFragment fragment1 = new USABaojiaFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else if (marketType == 0 && mCurrent < 3) {
            BaojiaGroupFragment fragment1 = new BaojiaGroupFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else if (marketType == 4 && mCurrent < 3) {
            BkZhishuGroupFragment fragment1 = new BkZhishuGroupFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else if (marketType == 1 && mCurrent < 3) {
            ZhishuGroupFragment fragment1 = new ZhishuGroupFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else if (marketType == 2 && mCurrent < 3) {
            FTSVolumnFragment ftsvFragment = new FTSVolumnFragment();
            ftsvFragment.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, ftsvFragment).commit();
        } else if (marketType == 5 && mCurrent < 3) {
            HKBaojiaFragment fragment1 = new HKBaojiaFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else if (marketType == 3 && mCurrent < 3) {
            GlobalBaojiaFragment fragment1 = new GlobalBaojiaFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        } else {
            if (marketType == 10 && mCurrent >= 3) {
            }
            QQGroupFragment fragment1 = new QQGroupFragment();
            fragment1.setArguments(mBundle);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.rightml, fragment1).commit();
        }
    }

    // 重新设置上方行情数据
    public void setStockBaseData(Stock mStock) {
        // Name and code are written only when both are non-empty, so a partial stock keeps the
        // previous labels, while the price and delta fields are always overwritten.
        if (mStock != null) {
            // 名称和股票代码
            if (!TextUtils.isEmpty(mStock.getStockName())
                    && !TextUtils.isEmpty(mStock.getCode())) {
                stocknametxt.setText(mStock.getStockName());
                stockcodetxt.setText(mStock.getCode());
            }
            // 当前价
            nowpricetxt.setText(mStock.getCurrentPrice());
            nowpricetxt
                    .setTextColor(mStock.getPriceColor());
            // 涨跌额度
            zdtxt.setText(mStock.getDeltaPrice());
            zdtxt.setTextColor(Utils.getDeltaColor(mStock.getDeltaPrice()));
            // 涨跌幅度
            if (!TextUtils.isEmpty(mStock.getDeltaRate())) {
                // Appends a percent sign only when it is missing, so "1.25" shows as "1.25%" and
                // "1.25%" is left as is.
                zdftxt.setText(mStock.getDeltaRate().contains("%") ? mStock
                        .getDeltaRate() : mStock.getDeltaRate() + "%");
                zdftxt.setTextColor(Utils.getDeltaRateColor(mStock
                        .getDeltaRate()));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the ten-second refresh loop whenever the fragment leaves the foreground. onResume
        // starts a new one.
        stopAutoSend();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resources are closed and nulled in this order. httpCompleted checks mCacher for null, so
        // a response arriving after this point is ignored.
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }

        if (mCacher != null) {
            mCacher.close();
            mCacher = null;
        }

        if (null != mDatabaseHelper) {
            mDatabaseHelper.close();
            mDatabaseHelper = null;
        }
        if (mGuba != null) {
            mGuba.clearData();
            mGuba = null;
        }

        TVMainActivity.setMainFrameFocusable(true);
        mSelf = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An article posted from FragGubaProjPostActivity while this screen was paused is inserted
        // into the guba list on return.
        GubaArticle article = FragGubaProjPostActivity.getArticle();
        if (article != null) {
            sendDataForRefresh(article);
        }
        startAutoSend();
    }

    private void initBottomRadios() {
        // The loop tags each button with its array position, and onCheckedChanged reads that tag
        // back as the tab index.
        mBottomRadioButtons = new RadioButton[radioBottom.length];
        bottom_radio_group = (RadioGroup) getView().findViewById(
                R.id.bottom_radio_group);
        bottom_radio_group.setOnCheckedChangeListener(this);

        for (int j = 0; j < mBottomRadioButtons.length; j++) {
            mBottomRadioButtons[j] = (RadioButton) getView().findViewById(
                    radioBottom[j]);
            mBottomRadioButtons[j].setTag(j);
            // For market types 1 and 4 the research report button is hidden but keeps its space
            // (INVISIBLE), and a checked index above 2 falls back to the guba tab.
            if ((marketType == 1 || marketType == 4)
                    && j > 2) {
                if (bottomCheckedRadioButtonIndex > 2) {
                    bottomCheckedRadioButtonIndex = 0;
                }
                mBottomRadioButtons[j].setVisibility(View.INVISIBLE);
            } else {
                mBottomRadioButtons[j].setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideBottomRadios() {
        bottom_radio_group.setVisibility(View.INVISIBLE);
        hideListView();
        hideGubaView();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // clearCheck delivers a checkedId of -1, for which findViewById returns null. That path
        // records -1 and brings the chart back instead of the list.
        RadioButton button = (RadioButton) group.findViewById(checkedId);
        if (button == null) {
            bottomCheckedRadioButtonIndex = -1;
            showListViewContainer(false);
        } else {
            bottomCheckedRadioButtonIndex = (Integer) button.getTag();
            showListViewContainer(true);
            if (bottomCheckedRadioButtonIndex == INDEX_GUBA) {
                showGubaView();
            } else {
                showListView();
            }

            // Logs one analytics event per tab. A tag outside 0 to 3 logs nothing.
            if (bottomCheckedRadioButtonIndex == INDEX_GUBA) {
                LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.guba");
            } else if (bottomCheckedRadioButtonIndex == INDEX_NEWS) {
                LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.news");
            } else if (bottomCheckedRadioButtonIndex == INDEX_GONGGAO) {
                LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.gonggao");
            } else if (bottomCheckedRadioButtonIndex == INDEX_YANBAO) {
                LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.yanbao");
            }
            // 更新界面, 更新空的数据
            refreshList(true, false);
            // 发送请求
            onIndexClicked(bottomCheckedRadioButtonIndex, false);
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.moreButton) {
            // Before the footer swaps to the progress bar, focus moves to the second-to-last
            // visible row, so it is not left on the footer that is about to hide. For example,
            // with 8 visible children the row at child index 6 is selected.
            if (mListView != null && mListView.getChildCount() > 2) {
                View childItem = mListView.getChildAt(mListView
                        .getChildCount() - 2);
                int position = mListView.getPositionForView(childItem);
                mListView.setSelection(position);
                childItem.requestFocus();
            }
            iPage++;
            showBottomProgress();
            sendListRequest(bottomCheckedRadioButtonIndex);
        } else if (v.getId() == R.id.btn_add_or_del_selfstock) {
            LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.add");
            // The button stays disabled until the dialog reports back through the handler, which
            // sets the label from the returned stock's isAdd flag.
            v.setEnabled(false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("stock", this.mStock);
            bundle.putBoolean("isDialogShow", false);
            Handler handler = null;
            // The handler is created on the UI thread in this click, so handleMessage runs there
            // and can touch the button directly.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = (Bundle) msg.obj;
                    Stock stock = (Stock) b.get("stock");
                    boolean isAdd = stock.getIsAdd();
                    btn_add_or_del_selfstock
                            .setText(isAdd ? TEXT_DEL_SELF : TEXT_ADD_SELF);
                    v.setEnabled(true);
                    super.handleMessage(msg);
                }
            };
            new AddorDelDialog(getActivity(), bundle, handler);
        } else if (v.getId() == R.id.btn_guba_post) {
            // The post activity later hands its new article back through
            // FragGubaProjPostActivity.getArticle, which onResume reads.
            startActivity(new Intent(activity, FragGubaProjPostActivity.class).putExtra("stock", mStock));
        } else if (v.getId() == R.id.btn_go_back) {
            LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.fanhui");
            // The back button follows the same rule as the hardware back key: it closes an open
            // tab list first and only then leaves the screen.
            onBackPressed();
        } else if (v.getId() == R.id.btn_switch_minute_or_kline) {
            LogEvent.w(TVMainActivity.mSelf, "tv.fx.btn.change");
            openFragment(v.getId());
        }
    }

    private void openFragment(int button_id) {
        // Only the switch button is handled. Any other id leaves the chart and the list container
        // as they are.
        switch (button_id) {
        case R.id.btn_switch_minute_or_kline:
            // Switching the chart always closes the tab list so the chart area is visible.
            showListViewContainer(false);
            // Alternates between minute mode (0) and K-line mode (2). Starting from -1 or 2 it
            // goes to minute, from 0 to a K-line with cycle type 7.
            if (mCurrent != 0) {
                mCurrent = 0;
                btn_switch_minute_or_kline.setText(getString(R.string.switch_to_kline));
                openMinuteFragment();
            } else {
                mCurrent = 2;
                btn_switch_minute_or_kline.setText(getString(R.string.switch_to_minute));
                openKlineFragment((byte) 7);
            }
            break;
        }
    }

    private void showListViewContainer(boolean needToShow) {
        if (needToShow) {
            // The chart area and the tab list share the same space: exactly one is visible at a
            // time.
            kline_minute_container.setVisibility(View.GONE);
            listview_container.setVisibility(View.VISIBLE);
        } else {
            kline_minute_container.setVisibility(View.VISIBLE);
            listview_container.setVisibility(View.GONE);
        }
    }

    private void showGubaView() {
        hideListView();
        mGubaLayout.setVisibility(View.VISIBLE);
    }

    private void hideGubaView() {
        mGubaLayout.setVisibility(View.GONE);
    }

    private void showListView() {
        hideGubaView();
        mListView.setVisibility(View.VISIBLE);
    }

    private void hideListView() {
        mListView.setVisibility(View.GONE);
    }

    /**
     * The same detach, update and attach pattern is repeated in the other open methods. A fragment
     * found by its tag is detached and reattached in one transaction, so its view is rebuilt with
     * the current stock. A fragment that is not found is created and replaces whatever fills the
     * container.
     */
    private void openMinuteFragment() {
        String fragmentTag = "openMinuteFragment";
        // Chart modes use R.id.charttabcontent, so the overlay container used by F9 and F10 is
        // hidden first.
        getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        minuteFragment = (MinuteFragment) fm.findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (minuteFragment != null) {
            ft.detach(minuteFragment);
        }
        if (minuteFragment == null) {
            minuteFragment = new MinuteFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            minuteFragment.setArguments(mBundle);
            ft.replace(R.id.charttabcontent, minuteFragment, fragmentTag);
        } else {
            minuteFragment.switchStock(mStock, true);
            ft.attach(minuteFragment);
        }
        ft.commit();
    }

    private void openMinuteFiveFragment() {
        String fragmentTag = "openMinuteFiveFragment";
        getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        minuteFiveFragment = (MinuteFiveFragment) fm
                .findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (minuteFiveFragment != null) {
            ft.detach(minuteFiveFragment);
        }
        if (minuteFiveFragment == null) {
            minuteFiveFragment = new MinuteFiveFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            minuteFiveFragment.setArguments(mBundle);
            ft.replace(R.id.charttabcontent, minuteFiveFragment, fragmentTag);
        } else {
            minuteFiveFragment.switchStock(mStock, true);
            ft.attach(minuteFiveFragment);
        }
        ft.commit();
    }

    private void openCjmxFragment() {
        String fragmentTag = "openCjmxFragment";
        getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        cjmxFragment = (TSVolumnFragment) fm.findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (cjmxFragment != null) {
            ft.detach(cjmxFragment);
        }
        if (cjmxFragment == null) {
            cjmxFragment = new TSVolumnFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            cjmxFragment.setArguments(mBundle);
            ft.replace(R.id.charttabcontent, cjmxFragment, fragmentTag);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            // Unlike the minute chart, this fragment takes the new stock through setBundle before
            // it is reattached.
            cjmxFragment.setBundle(mBundle);
            ft.attach(cjmxFragment);
        }
        ft.commit();
    }

    private void openGnqhCjmxFragment() {
        String fragmentTag = "openGnqhCjmxFragment";
        getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        gnqhCjmxFragment = (TSVolumnGNQHFragment) fm
                .findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (gnqhCjmxFragment != null) {
            ft.detach(gnqhCjmxFragment);
        }
        if (gnqhCjmxFragment == null) {
            gnqhCjmxFragment = new TSVolumnGNQHFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            gnqhCjmxFragment.setArguments(mBundle);
            ft.replace(R.id.charttabcontent, gnqhCjmxFragment, fragmentTag);
        } else {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            gnqhCjmxFragment.setBundle(mBundle);
            ft.attach(gnqhCjmxFragment);
        }
        ft.commit();
    }

    private void openKlineFragment(byte iCycleType) {
        String fragmentTag = "openKlineFragment";
        getView().findViewById(R.id.othertabcontent).setVisibility(View.GONE);
        FragmentManager fm = getChildFragmentManager();
        klineFragment = (KLineFragment) fm.findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (klineFragment != null) {
            ft.detach(klineFragment);
        }
        if (klineFragment == null) {
            // The requested cycle is set before the fragment is added or reattached, so its
            // rebuilt view uses it.
            klineFragment = KLineFragment.newInstace();
            klineFragment.setCycleType(iCycleType);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            klineFragment.setArguments(mBundle);
            ft.replace(R.id.charttabcontent, klineFragment, fragmentTag);
        } else {
            klineFragment.setCycleType(iCycleType);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("stock", mStock);
            klineFragment.setUIArguments(mBundle);
            ft.attach(klineFragment);
        }
        // commit throws IllegalStateException once the host's state has been saved. The fallback
        // still applies the change and accepts that it may be lost on restore.
        try {
            ft.commit();
        } catch (Exception e) {
            ft.commitAllowingStateLoss();
        }
    }

    private void openF9Fragment() {
        String fragmentTag = "openF9Fragment";
        // F9 and F10 draw in the overlay container, which becomes visible over the chart content.
        getView().findViewById(R.id.othertabcontent)
                .setVisibility(View.VISIBLE);
        FragmentManager fm = getChildFragmentManager();
        f9Fragment = (F9Fragment) fm.findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (f9Fragment != null) {
            ft.detach(f9Fragment);
        }
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("stock", mStock);
        if (f9Fragment == null) {
            f9Fragment = new F9Fragment();
            f9Fragment.setArguments(mBundle);
            ft.replace(R.id.othertabcontent, f9Fragment, fragmentTag);
        } else {
            f9Fragment.setUIArguments(mBundle);
            ft.attach(f9Fragment);
        }
        ft.commit();
    }

    private void openF10Fragment() {
        String fragmentTag = "openF10Fragment";
        getView().findViewById(R.id.othertabcontent)
                .setVisibility(View.VISIBLE);
        FragmentManager fm = getChildFragmentManager();
        f10Fragment = (F10Fragment) fm.findFragmentByTag(fragmentTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (f10Fragment != null) {
            ft.detach(f10Fragment);
        }
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("stock", mStock);
        // Unlike the other open methods, a new F10Fragment is created every time, even when one
        // was found by its tag, and any minute chart is removed in the same transaction.
        f10Fragment = new F10Fragment();
        f10Fragment.setArguments(mBundle);
        if (minuteFragment != null) {
            ft.remove(minuteFragment);
        }
        ft.replace(R.id.othertabcontent, f10Fragment, fragmentTag);
        ft.commit();
    }

    private void initListViewContainer() {
        mGubaLayout = (LinearLayout) getView()
                .findViewById(R.id.Gubalayout);
        mGubaLayout.setMinimumHeight(MIN_LIST_HEIGHT);
        mListView = (ListView) getView().findViewById(R.id.listView);
        mListView.setItemsCanFocus(true);
        listview_container_hint_text = (TextView) getView().findViewById(
                R.id.textView);
        // The adapter reads the four list fields directly, so those lists must be changed in place
        // (clear and addAll), never replaced by new list objects.
        mAdapter = new StockAdapter(mListView, activity, mGubaDataList,
                mNewsDataList, mGonggaoDataList, mYanbaoDataList) {

            @Override
            public boolean isClicked(String infoCode) {
                // Checks the info code against every code stored as clicked. With no stored codes
                // nothing is marked as clicked.
                if (mClickedCode != null) {
                    boolean z = false;
                    for (int i = 0; i < mClickedCode.length; i++) {
                        if (mClickedCode[i] != null
                                && mClickedCode[i].equals(infoCode)) {
                            return true;
                        }
                    }
                    return z;
                } else {
                    return false;
                }
            }

            @Override
            public int getIndex() {
                return bottomCheckedRadioButtonIndex;
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {

                // Only news-type tabs open an article here. Guba rows are separate views in
                // mGubaLayout, not rows of this list.
                if (bottomCheckedRadioButtonIndex == INDEX_GONGGAO
                        || bottomCheckedRadioButtonIndex == INDEX_YANBAO
                        || bottomCheckedRadioButtonIndex == INDEX_NEWS) {

                    ArrayList<Map<String, Object>> landmineList = getLandmineList();
                    // The footer occupies position size, so this check stops a footer click from
                    // being read as an article.
                    if (position < landmineList.size()) {

                        int size = landmineList.size();
                        String[] article = new String[size];
                        String[] pubtime = new String[size];
                        String[] title = new String[size];

                        String[] column = new String[size];

                        String[] source = new String[size];
                        String[] codeName = new String[size];
                        String[] stockName = new String[size];

                        String channelName = "";

                        int state = 0;
                        // The state values 1, 2 and 16 are passed to the article screen to tell
                        // the news, announcement and research report channels apart.
                        switch (bottomCheckedRadioButtonIndex) {
                        case INDEX_NEWS:
                            channelName = "新闻";
                            state = 1;
                            break;
                        case INDEX_GONGGAO:
                            channelName = "公告";
                            state = 2;
                            break;
                        case INDEX_YANBAO:
                            channelName = "研究报告";
                            state = 16;
                            break;
                        default:
                            break;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putInt("state", state);

                        bundle.putString("infoCode", landmineList
                                .get(position).get("infoCode").toString());
                        // The landmine state chosen here decides below whether column titles use
                        // the current stock's name (1) or each item's own stock name (2).
                        if (mStock.isBankuai()) {
                            PadApplication.getMyApp().setStateForLandmine(2);
                        } else {
                            PadApplication.getMyApp().setStateForLandmine(1);
                        }

                        // The full arrays of the tab are built, not just the clicked row, so the
                        // article screen gets the whole loaded list and the clicked position
                        // within it.
                        int len = article.length;
                        for (int i = 0; i < len; i++) {
                            codeName[i] = landmineList.get(i).get("codeName")
                                    .toString();
                            article[i] = landmineList.get(i).get("infoCode")
                                    .toString();
                            pubtime[i] = landmineList.get(i).get("infoShowTime")
                                    .toString();
                            title[i] = landmineList.get(i).get("infoTitleOrg")
                                    .toString();
                            source[i] = landmineList.get(i).get("infoSource")
                                    .toString();
                            stockName[i] = landmineList.get(i).get("stockName")
                                    .toString();

                            if (1 == PadApplication.getMyApp()
                                    .getStateForLandmine()) {
                                column[i] = mStock.getStockName() + "-"
                                        + channelName;
                            } else {
                                column[i] = stockName[i] + "-" + channelName;
                            }
                        }

                        bundle.putStringArray("codeName", codeName);
                        bundle.putStringArray("articleArr", article);
                        bundle.putStringArray("infoShowTimeArr", pubtime);
                        bundle.putStringArray("infoTitleOrgArr", title);
                        bundle.putStringArray("titleNameArr", column);
                        bundle.putStringArray("infoSourceArr", source);
                        bundle.putStringArray("stockNameArr", stockName);
                        bundle.putSerializable("stock", mStock);

                        CustomFragmentManger.addFragment(false,
                                getFragmentManager(),
                                FragmentNewsContent.newInstace(bundle), "news");

                        // The row is marked read in memory for immediate redraw and in the
                        // database so it stays marked after the next response reloads
                        // mClickedCode.
                        landmineList.get(position).put("isClicked", true);
                        mDatabaseHelper.insertClicked(getLandmineList()
                                .get(position).get("infoCode").toString());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The footer is added before setAdapter and only once, as addFooterView checks the footer
        // count.
        addFooterView();
        mListView.setAdapter(mAdapter);
        setListViewHeight(MIN_LIST_HEIGHT);
    }

    private void initBottomView(int visible) {
        bottom_radio_group = (RadioGroup) getView().findViewById(
                R.id.bottom_radio_group);
        // Market types 2, 3 and 5 never show the tab group, whatever visibility is requested.
        if (isNoBottom()) {
            bottom_radio_group.setVisibility(View.GONE);
        } else {
            bottom_radio_group.setVisibility(visible);
        }
        // FRAGMENT_HEIGHT is static and is rewritten on every call: full content height above mode
        // 3, the trade-detail height at mode 3, and 0 for the chart modes.
        if (mCurrent > 3) {
            FRAGMENT_HEIGHT = getWebviewHeight(activity);
        } else if (mCurrent == 3) {
            FRAGMENT_HEIGHT = getCjmxHeight(activity);
        } else {
            FRAGMENT_HEIGHT = 0;
        }
        if (visible == View.GONE || isNoBottom()) {
            hideGubaView();
            hideListView();
        } else {
            // With the default index of 1 the news list is shown. Index 0 shows the guba layout.
            if (bottomCheckedRadioButtonIndex == 0) {
                showGubaView();
            } else {
                showListView();
            }
        }
    }

    private void initMinuteKlineDialog() {
        // Picking a cycle in the dialog reopens the K-line only when no K-line exists yet or its
        // cycle differs, so choosing the current cycle does nothing.
        klineAlertDialog = KLineFragment.initCycleSelector(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (klineFragment != null) {
                            if (klineFragment.getCycleType() != KLineFragment.cycles[which]) {
                                openKlineFragment(KLineFragment.cycles[which]);
                            }
                        } else {
                            openKlineFragment(KLineFragment.cycles[which]);
                        }
                    }
                }, activity);
    }

    /**
     * 获取当前选中的财经信息列表
     */
    public ArrayList<Map<String, Object>> getLandmineList() {
        // Returns null on the guba tab or when no tab is checked. The item click calls it only on
        // news-type tabs.
        ArrayList<Map<String, Object>> mNewsDataList = null;
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_NEWS:
            mNewsDataList = this.mNewsDataList;
            break;
        case INDEX_GONGGAO:
            mNewsDataList = this.mGonggaoDataList;
            break;
        case INDEX_YANBAO:
            mNewsDataList = this.mYanbaoDataList;
            break;
        }
        return mNewsDataList;
    }

    public ArrayList<Map<String, Object>> getGubaList() {
        return mGubaDataList;
    }

    public void setListViewHeight(int height) {
        // Heights below 40 pixels, including 0 or negative values, are raised to 40.
        if (height < 40) {
            height = 40;
        }

        mListView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, height));
    }

    public void adjustListViewHeight() {
        int iHeight = 0;
        int itemHeight = 0;
        int itemCount = 0;
        // Only tabs 0 to 3 set a row height and count. For -1 both stay 0, and the list falls back
        // to MIN_LIST_HEIGHT.
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_GUBA:
            iHeight = GUBA_ITEM_HEIGHT;
            itemCount = getItemCount();
            break;
        case INDEX_GONGGAO:
        case INDEX_YANBAO:
        case INDEX_NEWS:
            iHeight = LANDMINE_ITEM_HEIGHT;
            itemCount = getItemCount();
            break;
        }

        // The height is rows times (divider plus row height) plus the footer. For example, with a
        // 1-pixel divider, 110-pixel rows, 10 rows and a 110-pixel footer it is 111 * 10 + 110 =
        // 1220 pixels.
        if (itemCount != 0) {
            int iListViewHeight = (mListView.getDividerHeight() + iHeight)
                    * itemCount + iFooterHeight;
            setListViewHeight(iListViewHeight);
        } else {
            setListViewHeight(MIN_LIST_HEIGHT);
        }

    }

    public int getItemCount() {
        int count = 0;
        // Returns 0 for -1 or any other index.
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_GUBA:
            count = mGubaDataList.size();
            break;
        case INDEX_NEWS:
            count = mNewsDataList.size();
            break;
        case INDEX_GONGGAO:
            count = mGonggaoDataList.size();
            break;
        case INDEX_YANBAO:
            count = mYanbaoDataList.size();
            break;
        }
        return count;
    }

    // 切换栏目, 下载网络数据
    @Override
    public void onIndexClicked(int index, boolean needScroll) {
        // Every tab switch starts again at page 1. The first-page response then clears the tab's
        // list.
        iPage = 1;
        hideText();
        sendListRequest(index);

        // Only news-type tabs are cached. The guba tab returns here after its request without
        // touching the cache.
        Cacher.CacheType type = Cacher.CacheType.INVALID;
        switch (index) {
        case INDEX_NEWS:
            type = Cacher.CacheType.SingleNews;
            break;
        case INDEX_GONGGAO:
            type = Cacher.CacheType.SingleGonggao;
            break;
        case INDEX_YANBAO:
            type = Cacher.CacheType.SingleYanbao;
            break;
        default:
            return;
        }

        // The cached page is shown at once while the request sent above is still pending. The
        // response replaces it, because page 1 clears the list.
        ArrayList<Map<String, Object>> list = mCacher.loadCache(mStock, type);
        loadCache(list);
    }

    public void loadCache(ArrayList<Map<String, Object>> tempList) {
        // A null or empty cache leaves the tab's current list and end flag unchanged.
        if (tempList == null || tempList.size() == 0) {
            return;
        }

        // A cached page of fewer than REQUEST_COUNT items marks the tab as fully loaded. For
        // example, 7 items set the end flag and the footer shows the all-loaded text.
        boolean isEnd = false;
        if (tempList.size() < REQUEST_COUNT) {
            isEnd = true;
        }

        ArrayList<Map<String, Object>> dataList = null;
        // The target list follows the currently checked tab, not the type the cache was loaded
        // for. onIndexClicked calls this right after the check changes, so the two agree there.
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_GUBA:
            bIsGubaEnd = isEnd;
            dataList = mGubaDataList;
            break;
        case INDEX_NEWS:
            bIsNewsEnd = isEnd;
            dataList = mNewsDataList;
            break;
        case INDEX_GONGGAO:
            bIsGonggaoEnd = isEnd;
            dataList = mGonggaoDataList;
            break;
        case INDEX_YANBAO:
            bIsYanbaoEnd = isEnd;
            dataList = mYanbaoDataList;
            break;
        }

        if (dataList != null) {
            dataList.clear();
            dataList.addAll(tempList);
            refreshList(true, false);
            dataList = null;
        }
    }

    private void showText(int index) {
        String text = "该证券暂无相应的信息";
        listview_container_hint_text.setFocusable(false);
        listview_container_hint_text.setFocusableInTouchMode(false);
        // The hint starts as not focusable. Only the guba error case makes it focusable and
        // clickable so a remote or touch user can retry.
        switch (index) {
        case INDEX_GUBA:
            text = "该股吧还没有任何帖子";
            listview_container_hint_text.setOnClickListener(null);
            break;
        case INDEX_NEWS:
            text = "该证券暂无新闻";
            listview_container_hint_text.setOnClickListener(null);
            break;
        case INDEX_GONGGAO:
            text = "该证券暂无公告";
            listview_container_hint_text.setOnClickListener(null);
            break;
        case INDEX_YANBAO:
            text = "该证券暂无研究报告";
            listview_container_hint_text.setOnClickListener(null);
            break;
        case INDEX_GUBA_ERROR:
            text = "加载失败，点击重试~";
            listview_container_hint_text.setFocusable(true);
            listview_container_hint_text.setFocusableInTouchMode(true);
            listview_container_hint_text
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retrying hides the hint and either creates the guba data source or
                            // asks it to reload everything.
                            showLoading();
                            onGubaClicked();
                        }
                    });
            break;
        }
        listview_container_hint_text.setText(text);
        listview_container_hint_text.setVisibility(View.VISIBLE);
        // News-type lists become INVISIBLE rather than GONE, so the list keeps its layout space
        // under the hint.
        if (bottomCheckedRadioButtonIndex == INDEX_NEWS
                || bottomCheckedRadioButtonIndex == INDEX_YANBAO
                || bottomCheckedRadioButtonIndex == INDEX_GONGGAO) {
            mListView.setVisibility(View.INVISIBLE);
        }
    }

    // 添加股吧信息，如果为第一页，为添加unshift
    private void addGubaList(final ArrayList<Map<String, Object>> tempList,
            final int count, final boolean needClear) {
        // Runs on the UI thread because the adapter-backed list must only change there.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (needClear) {
                    mGubaDataList.clear();
                }
                mGubaDataList.addAll(tempList);
                // Integer division: with 25 posts in total, 25 / 10 = 2, so page 2 counts as the
                // last page. With fewer than 10 posts in total every page counts as the last one.
                bIsGubaEnd = iPage >= count / REQUEST_COUNT;
                refreshList(true, true);
            }
        });
    }

    public void showLoading() {
        hideText();
    }

    public void refreshList(boolean adjustHeight, boolean closeProgress) {
        // The footer state must be set before the height is adjusted, because both footer methods
        // update iFooterHeight, which adjustListViewHeight reads.
        if (isEnd()) {
            hideFooterView();
        } else {
            showMoreButton();
        }
        mAdapter.notifyDataSetChanged();
        if (adjustHeight)
            adjustListViewHeight();
    }

    public boolean isEnd() {
        // Defaults to true, so with no tab checked (-1) the footer shows the all-loaded state.
        boolean bIsGubaEnd = true;
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_GUBA:
            bIsGubaEnd = this.bIsGubaEnd;
            break;
        case INDEX_NEWS:
            bIsGubaEnd = this.bIsNewsEnd;
            break;
        case INDEX_GONGGAO:
            bIsGubaEnd = this.bIsGonggaoEnd;
            break;
        case INDEX_YANBAO:
            bIsGubaEnd = this.bIsYanbaoEnd;
            break;
        }
        return bIsGubaEnd;
    }

    // 发送列表请求
    private void sendListRequest(int index) {
        // The request id sent to the server is 0 for news, 1 for announcements and 2 for research
        // reports, unlike the tab indices 1, 2 and 3.
        bListRequesting = true;
        hideText();
        switch (index) {
        case INDEX_GUBA:
            onGubaClicked();
            break;
        case INDEX_NEWS:
            sendLandmineRequest(0);
            break;
        case INDEX_GONGGAO:
            sendLandmineRequest(1);
            break;
        case INDEX_YANBAO:
            sendLandmineRequest(2);
            break;
        }
    }

    private void sendLandmineRequest(int reqId) {
        // Market index stocks (isDaPan) always request with the fixed code "SH000001" instead of
        // their own stock number. The current page and REQUEST_COUNT select the slice.
        StructRequest output = HttpManager.createReqNews21(
                mStock.isDaPan() ? "SH000001" : mStock.getStockNum(), reqId,
                iPage, REQUEST_COUNT);
        NewInfoRequest request = new NewInfoRequest(output, 50);
        sendRequest(request);
        // Storing the request makes it the only one acceptResponse lets through, so responses to
        // earlier tabs or pages are dropped.
        mLastReuqest = request;
        output.cloese();
        output = null;
    }

    private void sendRequest(RequestInterface request) {
        if (request != null) {
            addRequest(request);
        }
    }

    /**
     * Compares the finished request with the latest landmine request by equals. The guba tab goes
     * through its own data source and never sets this field.
     */
    @Override
    public boolean acceptResponse(RequestInterface request) {
        // 判断请求接口是否有效
        return request.equals(this.mLastReuqest);
    }

    @Override
    public void exception(final Exception e, HttpHandler handler) {
        // Clears both request flags before the UI update, so a new request can start even though
        // the toast is still posted.
        bListRequesting = false;
        bFragmentRequesting = false;
        closeProgress();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT)
                        .show();
                // A failed further page is asked for again by the next "load more".
                if (iPage > 1) {
                    iPage--;
                }
                // The footer goes back to load-more even on the last page, so the user can retry
                // the page that failed.
                showBottomLoadMore();
            }
        });
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
        // 通过resp中获取服务器端返回的内容; mCacher is null once the view is destroyed, and a late
        // response is dropped then.
        if (resp != null && mCacher != null) {
            // Only news-type responses are handled here. Other response types are ignored.
            if (resp instanceof NewInfoResponse) {
                getClickedArticles();
                onGetLandmineResponse(resp);
            }
        }
    }

    public void getClickedArticles() {
        // A helper closed in onDestroyView is recreated on demand, so a read here does not hit a
        // null helper.
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(getActivity());
        }
        mClickedCode = mDatabaseHelper.query();
    }

    private void onGetLandmineResponse(ResponseInterface re) {
        // bDataBaseAvailable and mDatabase are passed as they currently stand. The board-stock
        // name lookup in getLandmineData runs only when bDataBaseAvailable is true.
        ArrayList<Map<String, Object>> tempList = getLandmineData(re,
                mStock.getStockNum(), bDataBaseAvailable, mDatabase);
        // Only page 1 clears the tab's list. Later pages are appended after the rows already
        // shown.
        boolean bFirstPage = iPage == 1;
        addLandmineList(bottomCheckedRadioButtonIndex, tempList, bFirstPage);
        if (bFirstPage) {
            // 缓存第一页数据
            Cacher.CacheType type = Cacher.CacheType.INVALID;
            // The tab is read again here, after the list was posted to the UI thread, so the first
            // page is cached under the tab that is current at this moment.
            switch (bottomCheckedRadioButtonIndex) {
            case INDEX_NEWS:
                type = Cacher.CacheType.SingleNews;
                break;
            case INDEX_GONGGAO:
                type = Cacher.CacheType.SingleGonggao;
                break;
            case INDEX_YANBAO:
                type = Cacher.CacheType.SingleYanbao;
                break;
            default:
                return;
            }
            mCacher.saveCache(mStock, tempList, type);
        }
    }

    public void addLandmineList(final int index,
            final ArrayList<Map<String, Object>> tempList,
            final boolean needClear) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isEnd = false;
                // The end test uses the item count before invisible items are removed below. A
                // full page of 10 with 3 hidden items still counts as not the last page.
                if (tempList.size() < REQUEST_COUNT) {
                    isEnd = true;
                }
                ArrayList<Map<String, Object>> dataList = null;
                switch (index) {
                // An index of 0 takes the news branch, so a zero index fills the news list.
                case 0:
                case INDEX_NEWS:
                    dataList = mNewsDataList;
                    bIsNewsEnd = isEnd;
                    break;
                case INDEX_GONGGAO:
                    dataList = mGonggaoDataList;
                    bIsGonggaoEnd = isEnd;
                    break;
                case INDEX_YANBAO:
                    dataList = mYanbaoDataList;
                    bIsYanbaoEnd = isEnd;
                    break;
                }

                if (dataList != null) {
                    if (needClear) {
                        dataList.clear();
                    }
                    // 去掉不可见的条目
                    Object object = null;
                    // i advances only when nothing was removed. For flags true, "false", true, the
                    // second item is removed at i = 1, and the third, which moves to index 1, is
                    // checked next.
                    for (int i = 0; i < tempList.size();) {
                        object = tempList.get(i).get("isVisable");
                        // The visibility flag is honored whether it arrives as the String "false"
                        // or as Boolean false. A missing flag keeps the item.
                        if (object instanceof String && ((String) object).equals("false")
                                || object instanceof Boolean && !((Boolean) object)) {
                            tempList.remove(i);
                            continue;
                        } 
                        i ++;
                    }
                    object = null;

                    dataList.addAll(tempList);
                    // When nothing is left after filtering, the tab's empty hint replaces the
                    // list.
                    if (dataList.size() == 0) {
                        showText(index);
                    }
                    refreshList(true, true);
                    dataList = null;
                }
            }
        });
    }

    public static ArrayList<Map<String, Object>> getLandmineData(
            ResponseInterface re, String stockNum, boolean bDataBaseAvailable,
            SQLiteDatabase mDatabase) {
        // The caller must pass a NewInfoResponse. A null package list from the parser yields an
        // empty list.
        NewInfoResponse resp = (NewInfoResponse) re;
        ArrayList<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
        List<NewsPackage21> result = HttpManager.getNewsPackage21(resp, null);
        if (result != null) {
            final int size = result.size();
            for (int i = 0; i < size; i++) {
                NewsPackage21 pack = result.get(i);
                String myStockString = pack.getStockString();
                String title = pack.getTitle();
                LMInfo info = new LMInfo();
                info.codeName = myStockString;
                info.infoCode = String.valueOf(pack.getFileId());
                info.titleOrg = title;
                info.source = pack.getRes().trim();
                // Board codes starting with "BK" or "BI" get the related stock's name shown in
                // front of each title. This needs the local stock database to be available.
                if ((stockNum.startsWith("BK") || stockNum.startsWith("BI"))
                        && bDataBaseAvailable) {
                    List<StockQueryHelper.QueryResult> stockList = StockQueryHelper
                            .queryStockByCode(mDatabase, myStockString);
                    String titleName = formatTitle(title);
                    if (stockList != null && stockList.size() > 0) {
                        info.stockName = stockList.get(0).name.trim();

                        info.titleName = "<font color='#FF4B79B8'>【"
                                + info.stockName + "】</font>" + titleName;
                    } else {
                        // Without a database match, the first two characters of the code string
                        // are dropped when it is longer than two, so "AB123" shows as "123". The
                        // name field then stays null.
                        if (myStockString != null
                                && myStockString.length() > 2) {
                            myStockString = myStockString.substring(2,
                                    myStockString.length());
                        }

                        info.titleName = "<font color='#FF4B79B8'>【"
                                + myStockString + "】</font>" + titleName;
                    }

                } else {
                    info.titleName = formatTitle(title);
                }

                // Date and time are formatted separately, trimmed and joined by one space.
                info.pubTime = Drawer.formatDate(pack.getPubDate()).trim()
                        + " " + Drawer.formatTime(pack.getPubTime()).trim();
                info.url = "";

                // Only a visible value of exactly 1 keeps the item. Any other value makes
                // addLandmineList remove it.
                if (pack.getVisible() == 1)
                    info.isVisalbe = true;
                else
                    info.isVisalbe = false;

                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("infoCode", info.infoCode);
                item.put("infoUrl", info.url);
                item.put("infoTitleOrg", info.titleOrg);
                item.put("infoTitle", info.titleName);
                item.put("infoShowTime", info.pubTime);

                item.put("codeName", info.codeName);
                item.put("infoSource", info.source);

                item.put("stockName", info.stockName);

                item.put("isVisable", info.isVisalbe);

                tempList.add(item);
                item = null;
                info = null;
                pack = null;
            }

            result = null;
        }

        return tempList;
    }

    private static String formatTitle(String str) {
        String title = null;
        // A null or empty title gives "". Titles up to 40 characters after trimming are returned
        // trimmed.
        if (str == null || "".equals(str)) {
            return "";
        }
        if (str.trim().length() <= 40) {
            title = str.trim();
        } else {
            // Longer titles keep their first 40 characters before trimming, plus "...". A
            // 45-character title becomes 43 characters.
            title = str.substring(0, 40) + "...";
        }
        str = null;
        return title;
    }

    private void hideText() {
        if (listview_container_hint_text.getVisibility() != View.GONE) {
            listview_container_hint_text.setVisibility(View.GONE);
        }
    }

    private static boolean getConstants() {
        // During class initialization the flag field still holds its default false, so the sizes
        // are computed exactly once. Later calls only return true.
        if (!bGetConstants) {
            Resources resources = PadApplication.getMyApp().getResources();
            GUBA_ITEM_HEIGHT = getGubaItemHeight(resources);
            FRAGMENT_HEIGHT = getFragmentHeight(resources);
            MIN_LIST_HEIGHT = getMinListHeight(resources);
            CONTENT_HEIGHT = resources.getDisplayMetrics().heightPixels
                    - getStatusBarHeight() - getTitleBarHeight(resources);
        }
        return true;
    }

    private void addFooterView() {
        // Guards against adding a second footer if the list container is set up again.
        if (mListView.getFooterViewsCount() == 0) {
            footerView = LayoutInflater.from(activity).inflate(
                    R.layout.footer_stock_activity, null);
            mMoreButton = (TextView) footerView
                    .findViewById(R.id.moreButton);
            mProgressBar = (ProgressBar) footerView
                    .findViewById(R.id.bottomProgress);
            mMoreButton.setOnClickListener(this);
            footerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The footer row forwards clicks to the more button only while the button is
                    // clickable. hideFooterView switches that off, so no more pages are requested
                    // after the last one.
                    if (mMoreButton.isClickable())
                        mMoreButton.performClick();
                }
            });
            mListView.addFooterView(footerView);
        }
    }

    private void hideFooterView() {
        mProgressBar.setVisibility(View.GONE);
        mMoreButton.setVisibility(View.VISIBLE);
        // The button stays visible to show the all-loaded text but no longer starts a request.
        mMoreButton.setClickable(false);
        mMoreButton
                .setText(Html
                        .fromHtml("<font color=\"#CCCCCC\">(数据已全部加载)</font>"));


        // The footer height here is fixed at 55 dip, the same size as a news-type row.
        iFooterHeight = UnitUtilTV.dip2px(55);
    }

    /**
     * 点击加载更多后开始加载,显示圈圈
     * */
    public void showBottomProgress() {
        // Only swaps the footer's views. The page number and the request are handled by the
        // caller.
        mProgressBar.setVisibility(View.VISIBLE);
        mMoreButton.setVisibility(View.GONE);
    }

    public void showBottomLoadMore() {
        mProgressBar.setVisibility(View.GONE);
        mMoreButton.setText(R.string.load_more);
        mMoreButton.setClickable(true);
        mMoreButton.setVisibility(View.VISIBLE);
    }

    private void showMoreButton() {
        // The footer is sized like one row of the current tab, so adjustListViewHeight can count
        // it as an extra row.
        switch (bottomCheckedRadioButtonIndex) {
        case INDEX_GUBA:
            iFooterHeight = GUBA_ITEM_HEIGHT;
            break;
        case INDEX_NEWS:
        case INDEX_GONGGAO:
        case INDEX_YANBAO:
            iFooterHeight = LANDMINE_ITEM_HEIGHT;
            break;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, iFooterHeight);
        mMoreButton.setLayoutParams(params);
        // The progress bar is square, with each side one footer height.
        params = new LinearLayout.LayoutParams(iFooterHeight, iFooterHeight);
        mProgressBar.setLayoutParams(params);
        showBottomLoadMore();
    }

    public static int getGubaItemHeight(Resources r) {
        // A guba row is the sum of its title and info heights.
        return r.getDimensionPixelSize(R.dimen.listitem2_title_txt_height)
                + r.getDimensionPixelSize(R.dimen.listitem2_info_height);
    }

    private static int getFragmentHeight(Resources r) {
        int iPriceHeight = r
                .getDimensionPixelSize(R.dimen.quotation_board_height);
        // 屏幕分辨率
        int screenY = getScreenHeight(r);
        // Below 800 pixels of screen height the price board shrinks to 80 percent. The int result
        // is truncated, so 201 pixels become 160.
        if (screenY > 800) {
            // 高分辨率
            iPriceHeight *= 1;
        } else {
            // 低分辨率
            iPriceHeight *= 0.8;
        }

        // The K-line share is two fifths of the screen height, for example 432 pixels on a
        // 1080-pixel screen.
        int kLineHeight = getScreenHeight(r) * 2 / 5;
        int navHeight = r.getDimensionPixelSize(R.dimen.stockgroup_navigation_bar_height);
        
        return iPriceHeight + kLineHeight + navHeight;
    }

    public static int getTitleBarHeight(Resources r) {
        return r.getDimensionPixelSize(R.dimen.titlebar_height);
    }

    public static int getDealinfoItemHeight(Resources r) {
        return r.getDimensionPixelSize(R.dimen.listrow_height);
    }

    public static int getScreenHeight(Resources r) {
        return r.getDisplayMetrics().heightPixels;
    }

    private static int getBottomHeight(Context c) {
        // Pads use the guba row height, and other devices use the dealing-list row height.
        return PadApplication.isPad(c) ? getGubaItemHeight(c.getResources())
                : getDealinfoItemHeight(c.getResources());
    }

    public static int getScreenWidth(Resources r) {
        return r.getDisplayMetrics().widthPixels;
    }

    private static int getMinListHeight(Resources r) {
        // The content height left for the tab list: screen height minus the status bar, the title
        // bar, the index bar and the bottom bar.
        return getScreenHeight(r) - getStatusBarHeight()
                - r.getDimensionPixelSize(R.dimen.titlebar_height)
                - r.getDimensionPixelSize(R.dimen.stock_activity_index_height)
                - r.getDimensionPixelSize(R.dimen.home_bottom_height);
    }

    private static int getIndexHeight(Resources r) {
        return r.getDimensionPixelSize(R.dimen.chartview_button_height);
    }

    private static int getIndexMargin(Resources r) {
        return r.getDimensionPixelSize(R.dimen.stock_detail_bar_pad_top);
    }

    public static int getCjmxHeight(Context context) {
        int titleBarHeight = context.getResources().getDimensionPixelSize(
                R.dimen.home_titlebar_height);
        int bottomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.home_bottom_height);
        int quotation_board_height = context.getResources()
                .getDimensionPixelSize(R.dimen.quotation_board_height);
        int width_stock_data_margin_top = context.getResources()
                .getDimensionPixelSize(R.dimen.dip5) * 2;
        int width_chartview_title_height = context.getResources()
                .getDimensionPixelSize(R.dimen.dip2) * 2;

        // A status bar height of 0 in the application is replaced by 23 dip converted to pixels,
        // so the subtraction below never leaves the status bar out.
        if (PadApplication.getMyApp().getStatusBarHeight() == 0) {
            PadApplication.getMyApp().setStatusBarHeight(
                    (int) TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23,
                                    context.getResources().getDisplayMetrics()));
        }
        return context.getResources().getDisplayMetrics().heightPixels
                - bottomHeight
                - titleBarHeight
                - quotation_board_height
                - width_stock_data_margin_top
                - width_chartview_title_height
                - PadApplication.getMyApp().getStatusBarHeight();
    }

    /** 获取Webview高度 **/
    public static int getWebviewHeight(Context context) {
        // Full screen height minus the home bottom bar and title bar only.
        int bottomHeight = context.getResources().getDimensionPixelSize(
                R.dimen.home_bottom_height);
        int titleBarHeight = context.getResources().getDimensionPixelSize(
                R.dimen.home_titlebar_height);
        return context.getResources().getDisplayMetrics().heightPixels
                - bottomHeight - titleBarHeight;
    }

    public static int getLeftMargin(Context context) {
        return 0;
    }

    public static int getViewWidth(Context context) {
        // With getLeftMargin at 0, this is the full screen width.
        return context.getResources().getDisplayMetrics().widthPixels
                - getLeftMargin(context);
    }

    private static boolean isNoBottom() {
        // Market types 2, 3 and 5 have no bottom tabs.
        return marketType == 2
                || marketType == 3
                || marketType == 5;
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Reads the platform's internal status_bar_height resource by reflection. Any failure on
        // the way is printed and gives 0.
        try {
            // 定义一个类类
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            // 定义一个对象，这个对象用于后面取值
            Object obj = c.newInstance();
            // 定义一个字段
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = PadApplication.getMyApp().getResources()
                    .getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * One loop per start: it calls autoSend, then sleeps ten seconds. After setRun(false) the loop
     * ends once the current sleep is over. An interrupt sets the flag again but does not stop the
     * loop.
     */
    class AutoSendThread implements Runnable {
        private boolean isRun = true;

        public void setRun(boolean isRun) {
            this.isRun = isRun;
        }

        @Override
        public void run() {
            while (isRun) {
                autoSend();

                try {
                    Thread.sleep(10 * 1000L);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

            }

        }
    }

    private void autoSend() {
        // Runs on the background thread. In K-line mode (2) only the right pane is refreshed.
        if (mCurrent == 0) {
            minuteFragment.autoSend();
        } else if (mCurrent == 1) {
            minuteFiveFragment.autoSend();
        }
        Fragment rightFragment = getChildFragmentManager().findFragmentById(
                R.id.rightml);
        // Only right panes that are StockDetailFragment instances are refreshed. Other pane types
        // are skipped.
        if (rightFragment != null
                && rightFragment instanceof StockDetailFragment) {
            ((StockDetailFragment) rightFragment).autoSend();
        }
    }

    protected void startAutoSend() {
        // Each call starts a new thread. stopAutoSend clears ast, so after a stop the next start
        // creates a new runnable instead of reusing the stopped one.
        if (ast == null) {
            ast = new AutoSendThread();
        }
        new Thread(ast).start();
    }

    protected void stopAutoSend() {
        if (ast != null) {
            // The thread is not interrupted, so it can still call autoSend once more after its
            // current sleep.
            ast.setRun(false);
            ast = null;
        }
    }

    public void sendDataForRefresh(GubaArticle article) {
        if (mGuba != null) {
            // The article goes into the data source first. Its row is then built at the last top
            // index and inserted at that child position, and the handler records the new item
            // positions.
            mGuba.addData2Index(article);
            int last = mGuba.getLastTopIndexArticle();
            GubaListAdapter adapter = mGuba.getAdapter().getListAdapter();
            View top = adapter.getView(last, null, null);
            top.setBackgroundResource(R.drawable.guba_bg_view_item);
            try {
                mGubaLayout.addView(top, last);
                mGubaLayout.requestLayout();
                mHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onGubaClicked() {
        // 更新顶部数据
        if (mGuba == null) {
            initGubaInstantce();
        } else {
            mGuba.doRefreshAll();
        }
    }

    private void initGubaInstantce() {
        NewsPullToRefreshListView_circle.FocusControlListener focusControlListener = new NewsPullToRefreshListView_circle.FocusControlListener() {

            @Override
            public void onRefreshButtonBlur() {
                // When the refresh button loses focus, focus moves to the child before the last
                // one, which is the last post row when the footer is present.
                if (mGubaLayout != null && mGubaLayout.getChildCount() > 1) {
                    mGubaLayout.getChildAt(
                            mGubaLayout.getChildCount() - 2).requestFocus();
                }
            }
        };
        mGuba = new GubaDataListInstance(activity, focusControlListener,
                GubaDataListInstance.TYPE_LIST_STOCK, mStock.getGubaId(),
                new GetMoreDataCallBack() {
                    @Override
                    public void onMoreDataLoadComplete() {
                        if (mGuba != null) {
                            // Unless the data source reports a bottom (next-page) refresh, every
                            // row view is removed, so a full reload starts from an empty layout.
                            if (!mGuba.isBottomRefresh()) {
                                mGubaLayout.removeAllViews();
                            }
                            mGubaFooter = mGuba.getBottomLayout();
                            mGubaFooter
                                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                        @Override
                                        public void onFocusChange(View v,
                                                boolean hasFocus) {
                                            if (hasFocus) {
                                                // The 20 ms delay lets focus settle before the
                                                // scroll view jumps to the bottom to show the
                                                // focused footer.
                                                listview_container.postDelayed(
                                                        new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                listview_container
                                                                        .fullScroll(ScrollView.FOCUS_DOWN);
                                                            }
                                                        }, 20);
                                            }
                                        }
                                    });
                            // The footer is taken out so the child count below counts post rows
                            // only.
                            mGubaLayout.removeView(mGubaFooter);

                            GubaListAdapter adapter = mGuba.getAdapter()
                                    .getListAdapter();
                            try {
                                if (adapter.getCount() == 0) {
                                    bIsGubaEmpty = true;
                                    showText(INDEX_GUBA);
                                } else {
                                    bIsGubaEmpty = false;
                                    int size = mGubaLayout.getChildCount();
                                    // Only rows the layout does not yet show are added. With 20
                                    // rows on screen and 30 in the adapter, rows 20 to 29 are
                                    // built and appended.
                                    for (int i = size; i < adapter.getCount(); i++) {
                                        View v = adapter.getView(i, null, null);
                                        mGubaLayout.addView(v);
                                    }
                                    // The footer is added back only while fewer posts are loaded
                                    // than the data source's total count.
                                    if (adapter.getCount() < mGuba
                                            .getmAllCount()) {
                                        mGubaLayout.addView(mGubaFooter);
                                    }
                                }
                                listview_container.requestLayout();
                                mHandler.sendEmptyMessage(0);
                            } catch (Exception e) {
                                // Any failure while building rows marks the guba list as empty and
                                // shows the retry hint.
                                bIsGubaEmpty = true;
                                showText(INDEX_GUBA_ERROR);
                            }
                        }
                    }
                });
    }

    // 记录股吧布局及其各条目的顶部位置
    private Handler mHandler = new Handler() {
        // The handler field is initialized before mGubaItemPosition, but messages are handled only
        // after construction, so the list exists by then. Each message records the guba layout's
        // top and the top of every child, in child order.
        @Override
        public void handleMessage(Message msg) {
            iGubaLayoutTop = mGubaLayout.getTop();

            mGubaItemPosition.clear();
            int size = mGubaLayout.getChildCount();
            int iTop;
            for (int i = 0; i < size; i++) {
                iTop = mGubaLayout.getChildAt(i).getTop();
                mGubaItemPosition.add(iTop);
            }
        }
    };
    private ArrayList<Integer> mGubaItemPosition = new ArrayList<Integer>();

    public void handleTouchEvent(MotionEvent event) {
        // Touch events go only to the chart of the current mode, and only while that chart reports
        // its line as shown.
        if (mCurrent == 0
                && minuteFragment != null) {
            if (minuteFragment.isLineShow()) {
                minuteFragment.handleTouchEvent(event);
            }
        } else if (mCurrent == 1
                && minuteFiveFragment != null) {
            if (minuteFiveFragment.isLineShow()) {
                minuteFiveFragment.handleTouchEvent(event);
            }
        } else if (mCurrent == 2
                && klineFragment != null) {
            if (klineFragment.isLineShow()) {
                klineFragment.handleTouchEvent(event);
            }
        }

    }

    /**
     * Static, so other screens can switch this fragment's focus. Nothing happens when no view is
     * active (mSelf is null).
     */
    public static void setFragmentChartFocusable(boolean canFocus) {
        if (mSelf != null) {
            // Blocking descendants and clearing focus keeps focus from landing inside this screen
            // while it is disabled.
            if (!canFocus) {
                mSelf.rootView
                        .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                mSelf.rootView.clearFocus();
            } else {
                mSelf.rootView
                        .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
    }

    public void onBackPressed() {
        if (listview_container.getVisibility() == View.VISIBLE) {
            // Clearing the check sends onCheckedChanged a -1 id, which shows the chart again.
            // Focus moves back to the switch button after 10 ms, once the views have changed.
            bottom_radio_group.clearCheck();
            listview_container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_switch_minute_or_kline.requestFocus();
                }
            }, 10);
        } else {
            // With no tab list open, back leaves the screen through the custom fragment stack.
            CustomFragmentManger.popBackFragmentStack();
        }
    }
}
