/*
 * Shows a scrollable, sortable ranking table of Shanghai/Shenzhen sectors in one of three column
 * layouts chosen by topType (HQ, ZCPM or ZJLX). The Bundle constructor fixes list range, sector
 * type, initial sort and layout. onActivityCreated builds the headers and table, then
 * initCacheDateCnt sizes the page and fires the first request, often through a simulated header
 * click. send encodes a 5028 request from the shared paging and sort fields; httpCompleted parses
 * the reply, setData stores it and posts to setDataHandler, which swaps the rows into the table on
 * the handler's thread. Scrolling to either edge re-requests a wider window, and the left header
 * opens a popup that switches sector category in PadHSBKFragment.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommResps;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.resp.Package5028;
import com.elveza.android.network.resp.RespPackage5028;
import com.elveza.android.tv.HushBKPopwindowAdapter;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.gpad.adapter.stocktable.RankingAdapter;
import com.elveza.gpad.adapter.stocktable.RankingAdapterHQ_hsbk;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZCPM;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZJLX;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;
import com.elveza.gpad.mocha.fragment.PadHSBKFragment;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;
import com.cynono.android.app.PixelFormat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 沪深市场板块
 */
@SuppressLint("ValidFragment")
public class FragmentHuShBK extends FragmentMarketBase {

    private final static String TAG = "FragmentHuShBK";

    /**
     * Sends the request batches and unwraps their responses; send and autoSend both go through it.
     */
    private CommResps resps = new CommResps();// 请求与响应辅助类
    private LoggerFile.Log4jWrapper log4j = LoggerFile
            .getLog4j(FragmentHuShBK.TAG);

    /**
     * Rows the table currently displays. Only setDataHandler replaces it, with a clone of
     * copyList, so the table never holds the list that setData is filling.
     */
    private List<RankingStockInfo> StockInfoList;// 临时的列表存放对象
    private RankingAdapter adapter;
    private Package5028 mPackage5028;
    /**
     * In-flight requests by key. send replaces the whole table with the map returned by
     * resps.sendReqs. acceptResponse and autoSend read only the keys "1" and "2".
     */
    private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
    /**
     * Last known price per stock code. It is filled from the previous reply and handed to the
     * parser of the next one.
     */
    private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
    private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();// 公告

    private String[] header;
    private LinearLayout[] headerLayout;
    private TextView[] headerView;
    private ImageView[] sortArrow;
    // sortindex
    private int[] mHeaderSortField;
    // 记录各标题是否被按下
    boolean[] isPressed;
    boolean isLooked_config;
    boolean isRun = false;
    SharedPreferences sp;
    /**
     * Selects the board list. Values 102 and 38 use a fixed 30-row page. 35, 9, 16, 17 and 18 send
     * without a simulated header click, and 35 uses the HK refresh check in needAutoSend.
     */
    private byte listRange = 0;// 榜单范围
    /**
     * Written as the final byte of every 5028 request.
     */
    private byte bkType = 0; // 板块类型
    private String titleName = "";

    Activity mActivity;
    View Root;

    private TextView mLeftHeader;
    private PopupWindow mPopupWindow;
    private final int[] arrayofStrings = { R.array.bk_items };
    /**
     * Popup menu entries. It is cleared before each rebuild so the four items are not appended
     * again.
     */
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Fifteen HQ titles paired by index with the fifteen sort field IDs in mHeaderSortFieldHQ.
     */
    private String[] headerHQ = { "涨幅%", "3日涨幅%", "涨速", "领涨股", "涨跌家数", "涨跌比", "换手%",
            "3日换手%", "总手", "金额", "总市值", "流通市值", "平均收益", "平均股本", "市盈率" };
    private int[] mHeaderSortFieldHQ = { 4, 28, 13, 92, 96, 184, 14, 30, 9, 11,
            23, 25, 93, 94, 12 };
    /**
     * Nineteen ZCPM titles: three leading columns, then four repeated groups of four. They pair by
     * index with the nineteen field IDs below and fill the 19-column header layout.
     */
    private String[] headerZCPM = { "最新", "涨幅",
            "所属行业", "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅",
            "增仓占比", "排名", "排名变化", "涨幅", "增仓占比", "排名", "排名变化", "涨幅" };
    private int[] mHeaderSortFieldZCPM = { 0x3, 0x4, 0x8, 0x3e, 0x3f, 0x40,
            0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47, 0x48, 0x49, 0x4a, 0x4b,
            0x4c, 0x4d, };
    /**
     * Twenty ZJLX titles: four leading columns, then four groups of inflow, outflow, net and net
     * ratio. They pair by index with the twenty field IDs below, which also appear in the topType
     * 2 request field list.
     */
    private String[] headerZJLX = { "最新", "涨幅",
            "主力净流入", "集合竞价", "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%",
            "流入", "流出", "净额", "净占比%", "流入", "流出", "净额", "净占比%" };
    private int[] mHeaderSortFieldZJLX = { 0x3, 0x4, 0x4e, 0x4f, 0x50, 0x51,
            0x52, 0x53, 0xa7, 0xa8, 0xa9, 0xaa, 0x54, 0x55, 0x56, 0x57, 0x58,
            0x59, 0x5a, 0x5b };

    public FragmentHuShBK() {

    }

    /**
     * These values match the raw 0, 1 and 2 that createHSBKReq5028 tests, because that static
     * method cannot see these instance constants.
     */
    public final byte TOP_TYPE_HQ = 0x00;
    public final byte TOP_TYPE_ZCPM = 0x01;
    public final byte TOP_TYPE_ZJLX = 0x02;
    private byte topType;
    private byte fromMain;

    /**
     * Missing keys fall back to defaults: range, sector type, sort type and fromMain become 0,
     * sortIndex becomes 1, and topType becomes HQ. A null Bundle leaves every field at its
     * initializer.
     */
    public FragmentHuShBK(Bundle b) {
        super();
        if (b != null) {
            listRange = b.getByte("listRange", (byte) 0);
            titleName = b.getString("titleName");
            bkType = b.getByte("bkType", (byte) 0);
            sortType = b.getByte("sortType", (byte) 0);
            sortIndex = b.getByte("sortIndex", (byte) 1);
            fromMain = b.getByte("fromMain", (byte) 0);
            topType = b.getByte("topType", TOP_TYPE_HQ);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Root is kept because every initView variant looks up the table and header views through
        // it.
        Root = inflater.inflate(R.layout.quote_ranking_list, container, false);
        return Root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView must run first. initCacheDateCnt may call performClick on headerLayout entries
        // and set mTableView's cache count, and both only exist after initView.
        super.onActivityCreated(savedInstanceState);
        // 界面初始化
        initView();
        // 数据结构初始化
        initCacheDateCnt(mTableView);
    }

    private void initView() {

        // A topType outside 0..2 builds no table, and the next line then works on a mTableView
        // that was never set here.
        if (topType == TOP_TYPE_HQ) {
            initViewHQ();
        } else if (topType == TOP_TYPE_ZCPM) {
            initViewZCPM();
        } else if (topType == TOP_TYPE_ZJLX) {
            initViewZJLX();
        }
        // The right header stays hidden until handler shows it again about 500 ms later.
        mTableView.hideRightHeader();
        handler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Any message, whatever its what value, re-shows the right header. resetHandler also triggers
     * this.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            showHeadView();
        }
    };

    private void showHeadView() {
        mTableView.showRightHeader();
    }

    public void initViewHQ() {

        // Eight columns to match rightsortheader_8cols. Each sort field ID below is one of the IDs
        // the topType 0 request asks for.
        header = new String[] { "最新", "涨幅%", "涨跌", "总手", "金额", "换手%",
                "市盈率", "市净率" };
        mHeaderSortField = new int[] { 3, 4, 5, 9, 11, 14, 12, 21 };

        isPressed = new boolean[header.length];
        headerLayout = new LinearLayout[header.length];
        headerView = new TextView[header.length];
        sortArrow = new ImageView[header.length];

        mTableView = (TableView) Root.findViewById(R.id.listview);

        // 计算左边分区宽度
        Paint paint = new Paint();
        // The left column width is the measured width of a six-character sample name at the row
        // text size, plus 10 pixels of padding.
        paint.setTextSize(mActivity.getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // 名称列太短时增加长度
        mTableView
                .setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        // The ▼ after the title marks the left header as the popup trigger wired at the end of
        // this method.
        mTableView
                .setLeftHeader(R.layout.leftsortheader_hsindex, titleName + "▼");
        mTableView
                .setRightHeader(R.layout.rightsortheader_8cols);
        mTableView.setCacheDataCount(mCacheDataCount);

        mTableView
                .setOnTableItemClickListener(itemClickListener);

        // Shows a toast with the 1-based visible range. For example, mItemStartPosition 20,
        // startPosition 3 and 10 visible rows give "24~33". It only fires when the first row
        // changes.
        mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
            private int mPreviousFirstPosition = 0;

            @Override
            public void onChange(int startPosition, int visibleItemCount) {
                int firstPosition = mItemStartPosition + startPosition + 1;
                if (firstPosition != mPreviousFirstPosition) {
                    mPreviousFirstPosition = firstPosition;
                    int lastPosition = firstPosition + visibleItemCount - 1;
                    String currentDisPlay = "当前显示：" + firstPosition + "~"
                            + lastPosition + " 总共：" + mTotalCount;
                    // One toast is reused and its text replaced, so fast scrolling does not queue
                    // a stack of toasts.
                    if (sToast == null) {
                        sToast = Toast.makeText(getActivity(), currentDisPlay,
                                Toast.LENGTH_SHORT);
                    } else {
                        sToast.setText(currentDisPlay);
                    }
                    sToast.show();
                }
            }
        });

        // Type 0 is the top edge and type 1 is the bottom edge. Both request twice the page size,
        // centred so the new window overlaps the rows already shown.
        mTableView
                .setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
                    @Override
                    public void onReachEnd(int type) {
                        // 顶部加载
                        if (type == 0) {
                            // 如果行情不是从第一行开始的
                            if (mItemStartPosition > 0) {
                                // Top example: start 40 with a cache of 20 requests rows 20..59.
                                // It only fires when mItemStartPosition is above 0. A start below
                                // the cache count would give a negative position.
                                mRequestPosition = mItemStartPosition
                                        - mCacheDataCount;
                                mRequestCount = mCacheDataCount << 1;
                                closeProgress();
                                send();
                            }
                        }
                        // 底部加载
                        else if (type == 1
                                && mItemStartPosition + StockInfoList.size() < mTotalCount) {
                            // Bottom example: start 20, 40 rows and total 100 passes the check and
                            // requests rows 40..79. At start 60 with 40 rows, 100 is not below
                            // 100, so nothing is sent.
                            mRequestPosition = mItemStartPosition
                                    + StockInfoList.size() - mCacheDataCount;
                            mRequestCount = mCacheDataCount << 1;
                            closeProgress();
                            send();
                        }
                    }
                });

        // 设置列的大小
        mTableView.post(new Runnable() {
            // This runs after layout, when the width is known. The right part is scaled by column
            // count over the eight that fit on screen, so HQ keeps its width.
            @Override
            public void run() {
                // 设置列宽
                mTableView.setRightPartActualWidth(mTableView
                        .getRightPartWidth() * header.length / 8);
                mTableView.notifyDataSetChanged(false, null, StockInfoList);
                Log.d("scroll", "notifyDataSetChanged:0");
            }
        });

        // These lists are created before the posted runnable runs, so it renders an empty list
        // rather than null.
        StockInfoList = new ArrayList<RankingStockInfo>();
        copyList = new ArrayList<RankingStockInfo>();

        // 适配
        adapter = new RankingAdapterHQ_hsbk(getActivity(), null,
                StockInfoList);
        // The adapter holds this initial list. Later data reaches the table through
        // notifyDataSetChanged with the cloned list.
        mTableView.setTableAdapter(adapter);

        int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2,
                R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
                R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8 };
        int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3,
                R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7,
                R.id.headview8 };
        int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2,
                R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
                R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8 };

        // Header views are bound by position, so index i links a title, its sort field, its arrow
        // and its pressed flag.
        int len = headerLayout.length;
        for (int i = 0; i < len; i++) {
            headerLayout[i] = (LinearLayout) Root
                    .findViewById(headerLayoutIDs[i]);
            headerView[i] = (TextView) Root.findViewById(headViewIDs[i]);
            sortArrow[i] = (ImageView) Root.findViewById(sortArrowIDs[i]);

            headerLayout[i].setOnClickListener(headerClickHandler);
            sortArrow[i].setVisibility(View.GONE);
            // A negative sort field marks a column as unsortable. None of the shown arrays contain
            // one.
            if (mHeaderSortField[i] < 0) {
                headerLayout[i].setClickable(false);
            }
            headerView[i].setText(header[i]);
        }

        // Making the title focusable lets the focus selector background show and lets it receive
        // clicks that open the sector popup.
        mLeftHeader = (TextView) Root.findViewById(R.id.tvTitle);
        mLeftHeader.setFocusable(true);
        mLeftHeader.setFocusableInTouchMode(true);
        mLeftHeader.setBackgroundResource(R.drawable.selector_rectangle_focusable);
        mLeftHeader.setOnClickListener(leftHeaderClickListener);
    }

    /**
     * The shared arrays are assigned by reference rather than copied, so header and
     * mHeaderSortField point at the class-level ZCPM arrays.
     */
    public void initViewZCPM() {

        header = headerZCPM;
        mHeaderSortField = mHeaderSortFieldZCPM;

        isPressed = new boolean[header.length];
        headerLayout = new LinearLayout[header.length];
        headerView = new TextView[header.length];
        sortArrow = new ImageView[header.length];

        mTableView = (TableView) Root.findViewById(R.id.listview);

        // 计算左边分区宽度
        Paint paint = new Paint();
        paint.setTextSize(mActivity.getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // 名称列太短时增加长度
        mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        // The ZCPM and ZJLX layouts use a two-line left header without the popup arrow. The sort
        // bar is made one row tall to fit it.
        mTableView.setLeftHeader(R.layout.leftsortheader_2line, titleName);
        mTableView.setRightHeader(R.layout.rightsortheader_19cols);
        mTableView.setSortBarHeight(mTableView.getRowHeight());
        mTableView.setCacheDataCount(mCacheDataCount);

        mTableView
                .setOnTableItemClickListener(itemClickListener);

        mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
            private int mPreviousFirstPosition = 0;

            @Override
            public void onChange(int startPosition, int visibleItemCount) {
                int firstPosition = mItemStartPosition + startPosition + 1;
                if (firstPosition != mPreviousFirstPosition) {
                    mPreviousFirstPosition = firstPosition;
                    int lastPosition = firstPosition + visibleItemCount - 1;
                    String currentDisPlay = "当前显示：" + firstPosition + "~"
                            + lastPosition + " 总共：" + mTotalCount;
                    if (sToast == null) {
                        sToast = Toast.makeText(getActivity(), currentDisPlay,
                                Toast.LENGTH_SHORT);
                    } else {
                        sToast.setText(currentDisPlay);
                    }
                    sToast.show();
                }
            }
        });

        mTableView
                .setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
                    @Override
                    public void onReachEnd(int type) {
                        // 顶部加载
                        if (type == 0) {
                            // 如果行情不是从第一行开始的
                            if (mItemStartPosition > 0) {
                                mRequestPosition = mItemStartPosition
                                        - mCacheDataCount;
                                mRequestCount = mCacheDataCount << 1;
                                closeProgress();
                                send();
                            }
                        }
                        // 底部加载
                        else if (type == 1
                                && mItemStartPosition + StockInfoList.size() < mTotalCount) {
                            mRequestPosition = mItemStartPosition
                                    + StockInfoList.size() - mCacheDataCount;
                            mRequestCount = mCacheDataCount << 1;
                            closeProgress();
                            send();
                        }
                    }
                });

        // 设置列的大小
        mTableView.post(new Runnable() {
            // Nineteen columns over ten on-screen slots with integer math: a 1000-pixel part
            // becomes 1000 * 19 / 10 = 1900.
            @Override
            public void run() {
                // 设置列宽
                mTableView.setRightPartActualWidth(mTableView
                        .getRightPartWidth() * header.length / 10);
                mTableView.notifyDataSetChanged(false, null, StockInfoList);
                Log.d("scroll", "notifyDataSetChanged:0");
            }
        });

        StockInfoList = new ArrayList<RankingStockInfo>();
        copyList = new ArrayList<RankingStockInfo>();

        // 适配
        adapter = new RankingAdapterZCPM(getActivity(),
                null, StockInfoList);
        mTableView.setTableAdapter(adapter);

        int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2,
                R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
                R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8,
                R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11,
                R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14,
                R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17,
                R.id.headerlayout18, R.id.headerlayout19 };
        int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3,
                R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7,
                R.id.headview8, R.id.headview9, R.id.headview10,
                R.id.headview11, R.id.headview12, R.id.headview13,
                R.id.headview14, R.id.headview15, R.id.headview16,
                R.id.headview17, R.id.headview18, R.id.headview19 };
        int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2,
                R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
                R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8,
                R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11,
                R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14,
                R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17,
                R.id.sortarrow18, R.id.sortarrow19 };

        int len = headerLayout.length;
        for (int i = 0; i < len; i++) {
            headerLayout[i] = (LinearLayout) Root
                    .findViewById(headerLayoutIDs[i]);
            headerView[i] = (TextView) Root.findViewById(headViewIDs[i]);
            sortArrow[i] = (ImageView) Root.findViewById(sortArrowIDs[i]);

            headerLayout[i].setOnClickListener(headerClickHandler);
            sortArrow[i].setVisibility(View.GONE);
            if (mHeaderSortField[i] < 0) {
                headerLayout[i].setClickable(false);
            }
            headerView[i].setText(header[i]);
        }

    }

    /**
     * The same setup as ZCPM, but with twenty columns and the rightsortheader_20cols2 layout.
     */
    public void initViewZJLX() {

        header = headerZJLX;
        mHeaderSortField = mHeaderSortFieldZJLX;

        isPressed = new boolean[header.length];
        headerLayout = new LinearLayout[header.length];
        headerView = new TextView[header.length];
        sortArrow = new ImageView[header.length];

        mTableView = (TableView) Root.findViewById(R.id.listview);

        // 计算左边分区宽度
        Paint paint = new Paint();
        paint.setTextSize(mActivity.getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // 名称列太短时增加长度
        mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        mTableView.setLeftHeader(R.layout.leftsortheader_2line, titleName);
        mTableView.setRightHeader(R.layout.rightsortheader_20cols2);
        mTableView.setSortBarHeight(mTableView.getRowHeight());
        mTableView.setCacheDataCount(mCacheDataCount);

        mTableView
                .setOnTableItemClickListener(itemClickListener);

        mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
            private int mPreviousFirstPosition = 0;

            @Override
            public void onChange(int startPosition, int visibleItemCount) {
                int firstPosition = mItemStartPosition + startPosition + 1;
                if (firstPosition != mPreviousFirstPosition) {
                    mPreviousFirstPosition = firstPosition;
                    int lastPosition = firstPosition + visibleItemCount - 1;
                    String currentDisPlay = "当前显示：" + firstPosition + "~"
                            + lastPosition + " 总共：" + mTotalCount;
                    if (sToast == null) {
                        sToast = Toast.makeText(getActivity(), currentDisPlay,
                                Toast.LENGTH_SHORT);
                    } else {
                        sToast.setText(currentDisPlay);
                    }
                    sToast.show();
                }
            }
        });

        mTableView
                .setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
                    @Override
                    public void onReachEnd(int type) {
                        // 顶部加载
                        if (type == 0) {
                            // 如果行情不是从第一行开始的
                            if (mItemStartPosition > 0) {
                                mRequestPosition = mItemStartPosition
                                        - mCacheDataCount;
                                mRequestCount = mCacheDataCount << 1;
                                closeProgress();
                                send();
                            }
                        }
                        // 底部加载
                        else if (type == 1
                                && mItemStartPosition + StockInfoList.size() < mTotalCount) {
                            mRequestPosition = mItemStartPosition
                                    + StockInfoList.size() - mCacheDataCount;
                            mRequestCount = mCacheDataCount << 1;
                            closeProgress();
                            send();
                        }
                    }
                });

        // 设置列的大小
        mTableView.post(new Runnable() {
            // With twenty columns the right part becomes exactly twice its on-screen width.
            @Override
            public void run() {
                // 设置列宽
                mTableView.setRightPartActualWidth(mTableView
                        .getRightPartWidth() * header.length / 10);
                mTableView.notifyDataSetChanged(false, null, StockInfoList);
                Log.d("scroll", "notifyDataSetChanged:0");
            }
        });

        StockInfoList = new ArrayList<RankingStockInfo>();
        copyList = new ArrayList<RankingStockInfo>();

        // 适配
        adapter = new RankingAdapterZJLX(getActivity(),
                null, StockInfoList);
        mTableView.setTableAdapter(adapter);

        int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2,
                R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
                R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8,
                R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11,
                R.id.headerlayout12, R.id.headerlayout13, R.id.headerlayout14,
                R.id.headerlayout15, R.id.headerlayout16, R.id.headerlayout17,
                R.id.headerlayout18, R.id.headerlayout19, R.id.headerlayout20 };
        int[] headViewIDs = { R.id.headview1, R.id.headview2, R.id.headview3,
                R.id.headview4, R.id.headview5, R.id.headview6, R.id.headview7,
                R.id.headview8, R.id.headview9, R.id.headview10,
                R.id.headview11, R.id.headview12, R.id.headview13,
                R.id.headview14, R.id.headview15, R.id.headview16,
                R.id.headview17, R.id.headview18, R.id.headview19,
                R.id.headview20 };
        int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2,
                R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
                R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8,
                R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11,
                R.id.sortarrow12, R.id.sortarrow13, R.id.sortarrow14,
                R.id.sortarrow15, R.id.sortarrow16, R.id.sortarrow17,
                R.id.sortarrow18, R.id.sortarrow19, R.id.sortarrow20 };

        int len = headerLayout.length;
        for (int i = 0; i < len; i++) {
            headerLayout[i] = (LinearLayout) Root
                    .findViewById(headerLayoutIDs[i]);
            headerView[i] = (TextView) Root.findViewById(headViewIDs[i]);
            sortArrow[i] = (ImageView) Root.findViewById(sortArrowIDs[i]);

            headerLayout[i].setOnClickListener(headerClickHandler);
            sortArrow[i].setVisibility(View.GONE);
            if (mHeaderSortField[i] < 0) {
                headerLayout[i].setClickable(false);
            }
            headerView[i].setText(header[i]);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The base class's periodic refresh starts here and stops in onPause, so it only runs
        // while the fragment is resumed.
        startAutoSend();

    }

    /**
     * 设置行数和每次请求的个数
     */
    private void initCacheDateCnt(final TableView view) {

        // 根据可见行数决定每次请求的个数
        if (listRange != 102 && listRange != 38) {
            // The 100 ms delay lets the table finish layout so getHeight returns a real size
            // before the page size is chosen.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    float height = view.getHeight();
                    float rowHeight = view.getRowHeight();
                    float headHeight = view.getHeadHeight();
                    // Example: height 600, header 40 and row 50 give 11.2 visible rows, which is
                    // above 10, so pages hold 20 rows. Anything of 10 rows or fewer uses 10.
                    float rowNum = (height - headHeight) / rowHeight;
                    if (rowNum > 10) {
                        mCacheDataCount = 20;
                    } else {
                        mCacheDataCount = 10;
                    }
                    // Paging state is reset to the first page with an unknown total before the
                    // first request.
                    mRequestCount = mCacheDataCount;
                    mItemStartPosition = 0;
                    mRequestPosition = 0;
                    mRequestCount = mCacheDataCount;
                    mTotalCount = 0;
                    view.setCacheDataCount(mCacheDataCount);
                    Logger.i("", "row num is==>>>" + rowNum
                            + ",CACHE_DATA_COUNT is ==>>" + mCacheDataCount);
                    // These ranges send with the Bundle's sort as is. Everything else goes through
                    // a header click, which also updates the arrow and highlight.
                    if (listRange == 35 || listRange == 102) {
                        send();
                    } else if (listRange == 9 || listRange == 16
                            || listRange == 17 || listRange == 18) {
                        send();
                    } else {
                        if (fromMain == 1) {
                            // The XOR pre-flips sortType because the click on an already-pressed
                            // header toggles it back. A Bundle sortType of 0 becomes 1 and the
                            // click returns it to 0, and sortIndex keeps the Bundle value.
                            sortType ^= 1;
                            isPressed[1] = true;
                            headerLayout[1].performClick();
                        } else {

                            if (topType == TOP_TYPE_ZCPM) {
                                // The first click sorts column 4 (field 0x3f) descending and the
                                // second toggles it to ascending. Each click calls send itself.
                                headerLayout[4].performClick();
                                // 再次点击切换为升序
                                headerLayout[4].performClick();
                            } else if (topType == TOP_TYPE_ZJLX) {
                                headerLayout[2].performClick();
                            } else if (topType == TOP_TYPE_HQ) {
                                headerLayout[1].performClick();
                            }
                            // This extra send follows the requests already sent by the clicks
                            // above. Each send replaces autoHash, so only the last batch's entries
                            // remain.
                            send();

                        }

                    }

                }
            }, 100);
        } else {
            // Fixed 30-row page for ranges 102 and 38, sent at once without measuring the table.
            mRequestCount = 30;
            mCacheDataCount = 30;
            send();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // TimeManager is cleared along with the refresh, so both are set up afresh after resume.
        stopAutoSend();
        TimeManager.clean();
    }

    /**
     * 发生异常的时候的处理方法
     *
     * @param e
     * @param handler
     */
    @Override
    public void exception(Exception e, HttpHandler handler) {
        // The progress indicator always reports the failure. Only the timeout message with no rows
        // yet on screen triggers an immediate retry through autoSend.
        failProgress(e.getMessage());
        if ("网络连接超时...".equals(e.getMessage())) {
            if (StockInfoList.size() == 0) {
                autoSend();
            }
        }
    }

    /**
     * 设置自动请求
     *
     * @param request
     */
    public void setAutoRequest(RequestInterface request) {
        // Stored under key "0", which autoSend and acceptResponse do not read.
        autoHash.put("0", request);
    }

    protected void send() {
        Logger.d(RobotiumLogMessage.SORT_CLICK + "_" + sortType + "_" + sortIndex + "_" + titleName);
        // mCacheDataCount stays 0 until initCacheDateCnt sets it, so earlier calls send nothing.
        if (mCacheDataCount != 0) {
            // 只显示屏中的进度条
            if (!mTableView.isOnEnd())
                startProgress();

            StructRequest Request5028 = getRequest5028();
            StructRequest[] temp = { Request5028 };
            RequestInterface request = new CommonRequest(temp, 0, true, true);
            log4j.info("RankingList sendRequest in activity,reqID is==>>"
                    + request.hashCode());

            // The map returned here becomes the new request set. Responses to older requests are
            // then dropped by acceptResponse.
            Map<String, RequestInterface> map = resps.sendReqs(temp, this);
            autoHash.clear();
            autoHash.putAll(map);
        }

    }

    /**
     * The request always carries the current range, sort field, sort direction, paging window and
     * sector type.
     */
    public StructRequest getRequest5028() {

        StructRequest Request5028 = null;

        if (topType == TOP_TYPE_HQ) {
            Request5028 = createHSBKReq5028(listRange, sortIndex, sortType,
                    mRequestPosition, mRequestCount, bkType, TOP_TYPE_HQ);
        } else {
            Request5028 = createHSBKReq5028(listRange, sortIndex, sortType,
                    mRequestPosition, mRequestCount, bkType, topType);
        }

        return Request5028;
    }

    /**
     * 板块排名
     *
     * @param sortField 排序字段
     * @param sortType  0降序 非0升序
     * @return
     */
    public static StructRequest createHSBKReq5028(int kind, int sortField,
            int sortType, int startPosition, int reqCnt, int blockType,
            int topType) {

        int[] iReqFieldIDArr = null;

        byte iReqFiledIDArrType = 0;

        // Each layout asks for its own field ID set, 21, 22 or 23 IDs, and every sort field its
        // header can send is among them. All three set the ID-type flag to 0.
        if (topType == 0) {
            iReqFiledIDArrType = 0;
            // 请求字段
            int iReqFieldIDArrTemp[] = { 1, 2, 4, 28, 13, 92, 96, 97, 184, 14,
                    30, 9, 11, 23, 25, 93, 94, 12, 3, 5, 21 };

            iReqFieldIDArr = iReqFieldIDArrTemp;
        } else if (topType == 1) {
            iReqFiledIDArrType = 0;
            int iReqFieldIDArrTemp[] = { 0x01, 0x02, 0x03, 0x04, 0x5, 0x8,
                    0x3e, 0x3f, 0x40, 0x41, 0x42, 0x43, 0x44, 0x45, 0x46, 0x47,
                    0x48, 0x49, 0x4a, 0x4b, 0x4c, 0x4d };

            iReqFieldIDArr = iReqFieldIDArrTemp;
        } else if (topType == 2) {
            iReqFiledIDArrType = 0;
            int iReqFieldIDArrTemp[] = { 1, 2, 3, 4, 5, 0x4e, 0x4f, 0x50, 0x51,
                    0x52, 0x53, 0x54, 0x55, 0x56, 0x57, 0x58, 0x59, 0x5a, 0x5b,
                    167, 168, 169, 170 };

            iReqFieldIDArr = iReqFieldIDArrTemp;
        }

        // topType must be 0, 1 or 2, otherwise iReqFieldIDArr is still null here.
        int iReqFieldIDArrLen = iReqFieldIDArr.length;
        // 请求
        StructRequest CommonListReq = new StructRequest(5028);
        CommonListReq.setServerType((byte) 1);
        CommonListReq.writeByte(kind);
        CommonListReq.writeShort(sortField);
        CommonListReq.writeByte(sortType);
        CommonListReq.writeShort(startPosition); // 起始位置
        CommonListReq.writeShort(reqCnt);
        CommonListReq.writeByte(iReqFiledIDArrType);// 精确ID标志
        // Flag 0 encodes the count and each field ID as single bytes. Any other flag would use
        // shorts for both.
        if (iReqFiledIDArrType == 0) {
            CommonListReq.writeByte(iReqFieldIDArrLen);// 所需字段个数
            for (int i = 0; i < iReqFieldIDArrLen; i++) {
                CommonListReq.writeByte(iReqFieldIDArr[i]);
            }
        } else {
            CommonListReq.writeShort(iReqFieldIDArrLen);// 所需字段个数
            for (int i = 0; i < iReqFieldIDArrLen; i++) {
                CommonListReq.writeShort(iReqFieldIDArr[i]);
            }
        }
        CommonListReq.writeByte(blockType);// 板块类型

        return CommonListReq;
    }

    /**
     * Returns the parsed list, or null when the package is null, in which case nothing is posted
     * and the table keeps its rows.
     */
    public List<RankingStockInfo> setData(Package5028 mPackage5028) {
        if (mPackage5028 != null) {
            Logger.d(RobotiumLogMessage.HAS_DATA + "_" + titleName);
            NearStockManager.init();
            // The price map is rebuilt from this reply only. Codes absent from it lose their
            // previous price for the next parse.
            previousStocks.clear();
            copyList.clear();
            // clear() runs on the old list before copyList is pointed at the package's list. The
            // table never holds that old list because setDataHandler clones it.
            copyList = mPackage5028.getStockInfoList();
            if (copyList != null) {
                int i = 0;
                int len = copyList.size();
                for (; i < len; i++) {
                    RankingStockInfo s = copyList.get(i);
                    previousStocks.put(s.getCode(), s.getPrice());
                }

                i = 0;
                len = copyList.size();
                // NearStockManager was re-initialized above, so after this loop it holds exactly
                // this page's stocks in page order.
                for (; i < len; i++) {
                    RankingStockInfo s = copyList.get(i);
                    NearStockManager.add(s.getCode(), s.getName(),
                            s.getCurrentPrice(), s.getDelta(), s.getRate(),
                            s.getmMaxPrice(), s.getmMinPrice(),
                            s.getmChangeHand(), s.getmTotalHand(), s.getPE(),
                            s.getmTotalShiZhi(), s.getmLiuTongShiZhi(),
                            s.getHighPriceColor(), s.getLowPriceColor(),
                            s.getPriceColor());
                }
            }
            // The total row count travels in the message's what field. UI changes happen on
            // setDataHandler's thread, not the calling thread.
            setDataHandler.sendEmptyMessage(mPackage5028.getTotalCount());
            return copyList;
        }
        return null;
    }

    /**
     * Latest parsed page. setData writes it and setDataHandler copies it.
     */
    private List<RankingStockInfo> copyList;

    /**
     * Copies the page into StockInfoList and updates the table and paging state. The cast requires
     * copyList to be an ArrayList.
     */
    private Handler setDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            StockInfoList = (ArrayList<RankingStockInfo>) ((ArrayList<RankingStockInfo>) copyList)
                    .clone();
            mTotalCount = msg.what;
            setEndProgressBar();
            // The first argument is true when the window moved. For example, shown from 0 with 20
            // requested gives true. The comparison needs the old start, so it must run before
            // mItemStartPosition is updated.
            mTableView.notifyDataSetChanged(mItemStartPosition != mRequestPosition,
                    null, StockInfoList);
            adapter.setReset(false);

            // After this line the displayed window starts at the requested position. The edge
            // loaders and the position toast compute from it.
            mItemStartPosition = mRequestPosition;

            super.handleMessage(msg);
            Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType + "_"
                    + sortIndex + "_" + titleName);

            // Clears the auto-send marker set by autoSend once its reply has been shown.
            if (RobotiumLogMessage.isAutoSend) {
                Logger.d(RobotiumLogMessage.AUTOSEND_COMPLETE + "_"
                        + titleName);
                RobotiumLogMessage.isAutoSend = false;
            }
        }

    };

    /**
     * Posted from the timer in reset about 3 seconds after each reply. It flips the adapter's
     * reset flag, re-shows the right header through handler, and redraws the current rows.
     */
    private Handler resetHandler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.setReset(true);
            handler.sendEmptyMessage(0);
            mTableView.notifyDataSetChanged(false, null, StockInfoList);
            Log.d("scroll", "notifyDataSetChanged:2");
            super.handleMessage(msg);
        }
    };

    /**
     * 设置顶部和底部进度条
     */
    private void setEndProgressBar() {
        // 顶部进度条
        int top = View.GONE;
        // Example: request position 40 with 40 rows out of 100 shows both bars. Position 60 with
        // 40 rows out of 100 hides the bottom bar, since 100 is not below 100.
        if (mRequestPosition > 0) {
            top = View.VISIBLE;
        }
        // 底部进度条
        int bottom = View.GONE;
        if (mRequestPosition + StockInfoList.size() < mTotalCount) {
            bottom = View.VISIBLE;
        }
        mTableView.setTopProgressBarVisibility(top);
        mTableView.setBottomProgressBarVisibility(bottom);
    }

    /**
     * Only requests stored under keys "1" and "2" in autoHash are accepted. Replies to requests
     * replaced by a later send are dropped.
     */
    @Override
    public boolean acceptResponse(RequestInterface request) {
        log4j.info("acceptResponse in RankinglistActivity !! reqId is==>>"
                + request.hashCode());
        // 过期数据不接收
        return request.equals(autoHash.get("2"))
                || request.equals(autoHash.get("1"));

    }

    @Override
    public void httpCompleted(ResponseInterface re) {

        // Only CommonResponse replies are handled, and replies resps cannot unwrap are ignored.
        if (re instanceof CommonResponse) {
            CommonResponse resp = resps.getResps(re);
            if (resp != null) {
                Logger.d(RobotiumLogMessage.SORT_COMPLETE + "_" + sortType
                        + "_" + sortIndex + "_" + titleName);
                // The parse runs before setData, so it still sees prices from the previous reply
                // in previousStocks.
                mPackage5028 = getPackage5028(resp);
                setData(mPackage5028);
                // The 3-second reset timer starts after setData has posted the new page.
                reset();
                closeProgress();
                requestSuccess = true;
                log4j.info("RankingList http compelete ");
            }
        }

    }

    /**
     * Any topType outside the three known values is parsed as HQ.
     */
    public Package5028 getPackage5028(CommonResponse resp) {
        if (topType == TOP_TYPE_HQ || topType == TOP_TYPE_ZCPM
                || topType == TOP_TYPE_ZJLX) {
            return RespPackage5028.getPackageHSBKList(resp, previousStocks,
                    topType);
        } else {
            return RespPackage5028.getPackageHSBKList(resp, previousStocks,
                    TOP_TYPE_HQ);
        }
    }

    /**
     * Each reply starts its own Timer, so replies less than 3 seconds apart queue several resets.
     */
    private void reset() {
        new Timer().schedule(new TimerTask() {

            @Override
            public void run() {
                resetHandler.sendEmptyMessage(0);
            }
        }, 3000);
    }

    @Override
    protected void autoSend() {
        // Sets the flag before sending so setDataHandler can log the completion of this refresh.
        RobotiumLogMessage.isAutoSend = true;
        Logger.d(RobotiumLogMessage.AUTOSEND_START + "_" + titleName);
        resps.sendReqs2(autoHash.get("1"),
                autoHash.get("2"), null, this);
    }

    @Override
    protected boolean needAutoSend() {
        // Range 102 always refreshes and range 35 uses the HK check. Every other range uses the
        // default market check.
        if (listRange == 35) {
            return CheckHKNeedRefreshData();

        } else if (listRange == 102) {
            return true;
        } else
            return CheckNeedRefreshData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The header click handler, the popup and the width measurement all read resources through
        // this activity.
        mActivity = activity;
    }

    /**
     * header的点击监听
     */
    private View.OnClickListener headerClickHandler = new View.OnClickListener() {
        // Scans every header: the clicked one is highlighted and sorts, and any other that was
        // pressed is restored and its arrow hidden.
        public void onClick(View view) {
            for (int i = 0; i < headerLayout.length; i++) {
                if (headerLayout[i].equals(view)) {
                    headerView[i].setTextColor(mActivity.getResources().getColor(
                            R.drawable.tableview_right_header_textcolor_selected));
                    sortArrow[i].setVisibility(View.VISIBLE);
                    resetTableViewVerticleScroller();
                    // A first press on a column sets its sort field and starts descending. Later
                    // presses keep the field and only flip the direction.
                    if (!isPressed[i]) {
                        isPressed[i] = true;
                        sortArrow[i]
                                .setBackgroundResource(R.drawable.sortdownarrow);
                        sortIndex = mHeaderSortField[i];
                        sortType = 0; // 设置降序排列
                        doActionEvent(i, sortType);
                        send();
                    } else {
                        // Repeated presses alternate: 0 becomes 1 (up arrow) and 1 becomes 0 (down
                        // arrow), sending each time.
                        if (sortType == 0) {
                            sortType = 1; // 降序变为升序排列
                            sortArrow[i]
                                    .setBackgroundResource(R.drawable.sortuparrow);
                            doActionEvent(i, sortType);
                            send();
                        } else {
                            // 升序变为降序排列
                            sortType = 0;
                            sortArrow[i]
                                    .setBackgroundResource(R.drawable.sortdownarrow);
                            doActionEvent(i, sortType);
                            send();
                        }
                    }
                } else {
                    // Only headers that were pressed are reset, so untouched columns keep their
                    // colour.
                    if (isPressed[i]) {
                        headerView[i].setTextColor(mActivity.getResources().getColor(
                                R.drawable.tableview_right_header_textcolor));
                        isPressed[i] = false;
                        sortArrow[i].setVisibility(View.GONE);
                    }

                }
            }
        }
    };
    /**
     * Opens sector detail for the tapped row, passing the row's code and name to PadHSBKFragment.
     * isTopRow is not read.
     */
    private TableView.OnTableItemClickListener itemClickListener = new TableView.OnTableItemClickListener() {

        @Override
        public void onItemClick(boolean isTopRow, AdapterView<?> parent,
                                View view, int position, long id) {
            // Out-of-range positions are ignored, for example a tap that arrives while the list
            // holds fewer rows.
            if (StockInfoList == null)
                return;
            if (position >= StockInfoList.size())
                return;
            RankingStockInfo info = StockInfoList.get(position);
            if (info != null) {
                Logger.d("itemClickListener: " + info.getCode() + " "
                        + info.getName());
                Stock s = new Stock(info.getCode(), info.getName());
                // Does nothing when no PadHSBKFragment instance is registered in mSelf.
                if (PadHSBKFragment.mSelf != null) {
                    PadHSBKFragment.mSelf.initFragmentBKDetail(s, 0);
                }

            }
        }
    };

    private void doActionEvent(int head, int zd) {
        // The event name is indexed by column position and sort direction, 0 for descending and 1
        // for ascending.
        LogEvent.w(mActivity, ActionEvent.TV.zd_bk[head][zd]);
    }

    /**
     * 点击左上角弹出的PopupWindow
     */
    private View.OnClickListener leftHeaderClickListener = new View.OnClickListener() {
        public void onClick(View arg0) {
            // Clearing first keeps initPopupWindow's four additions from piling onto earlier ones.
            list.clear();
            getPopupWindowInstance(arg0);

        }

    };

    private void getPopupWindowInstance(View arg0) {
        // A second click on the title closes an open popup and drops it, so each open builds a
        // fresh one.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
            return;
        } else {
            initPopupWindow(arrayofStrings[0]);
        }
        // The popup is anchored directly below the title, with no horizontal offset and a zero-dip
        // vertical offset.
        mPopupWindow.showAsDropDown(arg0, 0,
                PixelFormat.formatDipToPx(mActivity, 0));
    }

    private void initPopupWindow(int resourceid) {

        // The popup is 170 dip wide and wraps its content height. The final true makes it
        // focusable so its list can take focus.
        View setting_popupWindow_view = LayoutInflater.from(mActivity).inflate(
                R.layout.ui_pop_down_ranking, null, false);
        setting_popupWindow_view.setBackgroundResource(R.drawable.bg_search_list);
        mPopupWindow = new PopupWindow(setting_popupWindow_view,
                PixelFormat.formatDipToPx(mActivity, 170),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 当点击屏幕或者两侧的时候可以将其关闭
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        // On older platform versions a background drawable is needed for outside touches to
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        ListView listview = (ListView) setting_popupWindow_view
                .findViewById(R.id.setting_list);

        // Menu order defines the positions the item listener passes to
        // PadHSBKFragment.mRankingIndex.
        list.add("全部板块");
        list.add("行业板块");
        list.add("地区板块");
        list.add("概念板块");

        HushBKPopwindowAdapter adapter = new HushBKPopwindowAdapter(
                mActivity, list, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Each of the four entries logs its own event name, stores its position as the
                // ranking index, and rebuilds PadHSBKFragment. Any other position only closes the
                // popup.
                switch (position) {

                    case 0:
                        LogEvent.w(TVMainActivity.mSelf,
                                "tv.hsbk.nav.all");
                        PadHSBKFragment.mRankingIndex = position;
                        PadHSBKFragment.mSelf.initFragment();
                        break;

                    case 1:
                        LogEvent.w(TVMainActivity.mSelf,
                                "tv.hsbk.nav.hangye");
                        PadHSBKFragment.mRankingIndex = position;
                        PadHSBKFragment.mSelf.initFragment();
                        break;
                    case 2:
                        LogEvent.w(TVMainActivity.mSelf,
                                "tv.hsbk.nav.diqu");
                        PadHSBKFragment.mRankingIndex = position;
                        PadHSBKFragment.mSelf.initFragment();
                        break;
                    case 3:
                        LogEvent.w(TVMainActivity.mSelf,
                                "tv.hsbk.nav.gainian");
                        PadHSBKFragment.mRankingIndex = position;
                        PadHSBKFragment.mSelf.initFragment();
                        break;

                    default:
                        break;
                }

                // The popup is closed and dropped after a choice, so the next title click builds a
                // new one.
                if (null != mPopupWindow && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                    return;
                }
            }
        });
        listview.setAdapter(adapter);
        listview.setItemsCanFocus(true);
    }
}
