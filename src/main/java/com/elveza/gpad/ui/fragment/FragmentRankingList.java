/*
 * Builds a two-part TableView: names on the left, and on the right the header and columns chosen
 * by kind (topType 0-3, or 4 for listRange 102). Setup runs in two posts: one sizes the right part
 * once the view is laid out, and another 100 ms later fixes the page size at 20 and sends the
 * first request, directly or through sort. Each request asks a window of rows (mRequestPosition,
 * mRequestCount); httpCompleted swaps in the rows, sets the progress bars and moves
 * mItemStartPosition. Reaching an end asks for a new 40-row window around the edge. A timer
 * resends the last requests every 10 s while the list is resumed.
 */
package com.elveza.gpad.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.network.resp.Package5028;
import com.elveza.android.network.resp.RespPackage5028;
import com.elveza.android.tv.R;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.adapter.stocktable.RankingAdapter;
import com.elveza.gpad.adapter.stocktable.RankingAdapterHQ_hsbk;
import com.elveza.gpad.adapter.stocktable.RankingAdapterJJZQ;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZCPM;
import com.elveza.gpad.adapter.stocktable.RankingAdapterZJLX;
import com.elveza.gpad.adapter.stocktable.USIndexAdapter;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

/**
 * The ranking list of one range (5028), sorted and paged by the server: stocks, B shares, funds and bonds with the
 * 行情, 增仓排名, 资金流向 or 财务数据 columns (topType 0-3), the 沪深 indexes (listRange 38) or the global ones (102).
 */
@SuppressLint("ValidFragment")
public class FragmentRankingList extends FragmentMarketBase {
    /**
     * Fragments repeated four times below; with the leading comma each adds 4 headers.
     */
    private static final String G = ",流入,流出,净额,净占比%", Z = ",增仓占比,排名,排名变化,涨幅";
    /**
     * One header row per kind: 8, 3+4×4=19, 4+4×4=20, 15 and 7 titles, matching HEADER_LAYOUTS.
     */
    private static final String[][] HEADERS = { "最新,涨幅%,涨跌,总手,金额,换手%,市盈率,市净率".split(","), ("最新,涨幅,所属行业" + Z + Z + Z + Z).split(","),
            ("最新,涨幅,主力净流入,集合竞价" + G + G + G + G).split(","),
            "最新,涨幅%,每股收益,每股净资产,净资产收益率%,市盈率,市净率,总股本,流通股本,流通比例%,总市值,流通市值,净利润,净资产,所属行业".split(","),
            "最新,涨幅%,涨跌,今开,昨收,最高,最低".split(",") };
    /** The asked fields; null: FragmentHuShBK's fields of the topType. */
    private static final int[][] FIELDS = { null, null, null, { 1, 2, 3, 4, 93, 0x70, 0x71, 12, 21, 22, 24, 0x74, 23, 25, 0x72, 0x73, 8 },
            { 1, 2, 3, 4, 5, 9, 11, 6, 7, 18, 19 } };
    /**
     * Sort field per header column, by kind; row 3 is FIELDS[3] without its first two entries, so
     * its 15 ids line up with the 15 titles.
     */
    private static final int[][] SORTS = { { 3, 4, 5, 9, 11, 14, 12, 21 }, RespPackage5028.ZCPM, RespPackage5028.ZJLX,
            Arrays.copyOfRange(FIELDS[3], 2, 17), { 3, 4, 5, 6, 7, 18, 19 } };
    /**
     * Indexed by kind, like HEADERS and SORTS.
     */
    private static final int[] HEADER_LAYOUTS = { R.layout.rightsortheader_8cols, R.layout.rightsortheader_19cols,
            R.layout.rightsortheader_20cols2, R.layout.rightsortheader_15cols, R.layout.rightsortheader_7cols };

    protected byte listRange, topType;
    protected String titleName;
    /**
     * kind selects every per-type table; pressed is the header column sorted last, -1 for none.
     */
    private int kind, pressed = -1;
    private final CommResps resps = new CommResps();
    /**
     * The requests of the last send; acceptResponse takes replies only to these, and autoSend
     * resends entries "1" and "2".
     */
    private Map<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
    /**
     * Code to price from the last reply, handed to the parser with the next one.
     */
    private final Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
    /**
     * Replaced by each reply, not filled in place, so every caller passes the current list along.
     */
    private ArrayList<RankingStockInfo> list = new ArrayList<RankingStockInfo>();
    private TableView.TableAdapter adapter;
    private ViewGroup headerRow;

    public FragmentRankingList() {
    }

    public FragmentRankingList(Bundle b) {
        setArguments(b);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        listRange = b.getByte("listRange");
        titleName = b.getString("titleName");
        sortType = b.getByte("sortType");
        sortIndex = b.getByte("sortIndex");
        topType = b.getByte("topType");
        // listRange 102 forces kind 4 whatever topType says; otherwise kind equals topType.
        kind = listRange == 102 ? 4 : topType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quote_ranking_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTableView = (TableView) getView().findViewById(R.id.listview);
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // Left column wide enough for "长虹CWB1" at the row text size, plus 10 px.
        mTableView.setLeftPartWidth((int) paint.measureText("长虹CWB1") + 10);
        setLeftHeader();
        mTableView.setRightHeader(HEADER_LAYOUTS[kind]);
        if (kind == 1 || kind == 2) {
            // Only kinds 1 and 2 get a sort bar, as tall as one row.
            mTableView.setSortBarHeight(mTableView.getRowHeight());
        }
        headerRow = (ViewGroup) mTableView.getRightHeaderContainer().getChildAt(0);
        final int n = HEADERS[kind].length;
        for (int i = 0; i < n; i++) {
            final int col = i;
            // Each header cell is a group: child 0 the title, child 1 the sort arrow that sort
            // shows and hides.
            ViewGroup cell = (ViewGroup) headerRow.getChildAt(i);
            ((TextView) cell.getChildAt(0)).setText(HEADERS[kind][i]);
            cell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    sort(col);
                }
            });
        }
        // The adapter gets the same list object; later replies send their new list through
        // notifyDataSetChanged.
        adapter = kind == 4 ? new USIndexAdapter(mActivity, null, list) : kind == 3 ? new RankingAdapterJJZQ(mActivity, null, list)
                : kind == 2 ? new RankingAdapterZJLX(mActivity, null, list) : kind == 1 ? new RankingAdapterZCPM(mActivity, null, list)
                : new RankingAdapterHQ_hsbk(mActivity, null, list);
        mTableView.setTableAdapter(adapter);
        mTableView.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
            public void onItemClick(boolean isTopRow, AdapterView<?> parent, View view, int position, long id) {
                // Taps past the loaded rows are ignored. Otherwise NearStockManager is refilled
                // with every loaded row in order and set to the tapped index; the chart then opens
                // on the stock that getNextStock returns after getPreviousStock.
                if (position < list.size()) {
                    NearStockManager.init();
                    for (RankingStockInfo s : list) {
                        NearStockManager.add(s.getCode(), s.getName(), s.getCurrentPrice(), s.getDelta(), s.getRate(), s.getmMaxPrice(), s.getmMinPrice(),
                                s.getmChangeHand(), s.getmTotalHand(), s.getHighPriceColor(), s.getLowPriceColor(), s.getPriceColor());
                    }
                    NearStockManager.setCurrentPosition(position);
                    NearStockManager.getPreviousStock();
                    CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart", NearStockManager.getNextStock());
                }
            }
        });
        mTableView.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
            public void onReachEnd(int whichEnd) {
                // The top loads the page before the rows shown and their first page, the bottom their last page and the next.
                if (whichEnd == 0 ? mItemStartPosition > 0 : mItemStartPosition + list.size() < mTotalCount) {
                    // Page 20, rows 40-79 shown of 200: the top asks 20 onward, the bottom 60
                    // onward, 40 rows each.
                    mRequestPosition = whichEnd == 0 ? mItemStartPosition - mCacheDataCount : mItemStartPosition + list.size() - mCacheDataCount;
                    mRequestCount = mCacheDataCount << 1;
                    // At an end send shows no dialog, since the table is on its end; the progress
                    // bars there show the load.
                    closeProgress();
                    send();
                }
            }
        });
        mTableView.setOnPositionChangeListener(new TableView.OnPositionChangeListener() {
            public void onChange(int position, int count) {
                // Shown as 1-based: start 40, offset 5, 10 rows visible gives "46~55".
                String text = "当前显示：" + (mItemStartPosition + position + 1) + "~" + (mItemStartPosition + position + count) + " 总共：" + mTotalCount;
                if (sToast == null) {
                    sToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
                } else {
                    sToast.setText(text);
                }
                sToast.show();
            }
        });
        mTableView.post(new Runnable() {
            public void run() {
                // Up to 8 columns fit the visible width; with more, the view holds 10. Width 1000
                // and 19 columns give 1900.
                mTableView.setRightPartActualWidth(mTableView.getRightPartWidth() * n / (n > 8 ? 10 : n));
                mTableView.notifyDataSetChanged(false, null, list);
            }
        });
        mTableView.postDelayed(new Runnable() {
            public void run() {
                // Page size 20; send does nothing before this, since mCacheDataCount is still 0.
                mCacheDataCount = mRequestCount = 20;
                mTableView.setCacheDataCount(20);
                // The indexes come in their own order; the others first by 涨幅, 增仓排名 by 排名 ascending, 资金流向 by 主力净流入.
                if (listRange == 38 || kind == 4) {
                    send();
                } else {
                    // Presetting pressed to column 4 makes sort flip the sortType read from the
                    // arguments: 0 becomes 1, ascending.
                    pressed = kind == 1 ? 4 : -1;
                    sort(kind == 1 ? 4 : kind == 2 ? 2 : 1);
                }
            }
        }, 100);
    }

    protected void setLeftHeader() {
        mTableView.setLeftHeader(R.layout.leftsortheader, titleName);
    }

    /** A header tap: descending first, then each tap turns the direction. */
    private void sort(int col) {
        sortType = (byte) (col == pressed ? sortType ^ 1 : 0);
        pressed = col;
        sortIndex = SORTS[kind][col];
        for (int i = 0; i < headerRow.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) headerRow.getChildAt(i);
            ((TextView) cell.getChildAt(0)).setTextColor(mActivity.getResources().getColor(
                    i == col ? R.drawable.tableview_right_header_textcolor_selected : R.drawable.tableview_right_header_textcolor));
            // Only the chosen column shows its arrow: down for descending, up for ascending.
            cell.getChildAt(1).setVisibility(i == col ? View.VISIBLE : View.GONE);
            cell.getChildAt(1).setBackgroundResource(sortType == 0 ? R.drawable.sortdownarrow : R.drawable.sortuparrow);
        }
        // A new sort asks again from row 0, one page.
        resetTableViewVerticleScroller();
        send();
    }

    protected void send() {
        if (mCacheDataCount != 0) {
            // The dialog shows only when the table is not at an end.
            if (!mTableView.isOnEnd()) {
                startProgress();
            }
            // Replacing autoHash makes acceptResponse refuse replies to any earlier send.
            autoHash = resps.sendReqs(new StructRequest[] { request() }, this);
        }
    }

    protected StructRequest request() {
        // Kinds 0-2 have no FIELDS row and use FragmentHuShBK's builder with topType; kinds 3 and
        // 4 send their field list.
        return FIELDS[kind] == null ? FragmentHuShBK.createHSBKReq5028(listRange, sortIndex, sortType, mRequestPosition, mRequestCount, 0, topType)
                : ReqPackage5028.createPadHomeRankingRateReq(listRange, sortIndex, sortType, mRequestPosition, mRequestCount, FIELDS[kind]);
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        return autoHash.containsValue(request);
    }

    @Override
    public void httpCompleted(ResponseInterface re) {
        CommonResponse resp = resps.getResps(re);
        // A reply that getResps cannot match gives null and changes nothing.
        if (resp != null) {
            Package5028 p = FIELDS[kind] == null ? RespPackage5028.getPackageHSBKList(resp, previousStocks, topType)
                    : RespPackage5028.getPadHomeRankingRatePackageStockList(resp, previousStocks);
            list = p.getStockInfoList();
            mTotalCount = p.getTotalCount();
            // Rebuilt from this reply only, ready for the parse of the next one.
            previousStocks.clear();
            for (RankingStockInfo s : list) {
                previousStocks.put(s.getCode(), s.getPrice());
            }
            // Window 60-99 of 200 shows both bars; window 0-39 shows only the bottom one.
            mTableView.setTopProgressBarVisibility(mRequestPosition > 0 ? View.VISIBLE : View.GONE);
            mTableView.setBottomProgressBarVisibility(mRequestPosition + list.size() < mTotalCount ? View.VISIBLE : View.GONE);
            setReset(false);
            // Compared before the assignment: true means the window moved, so the table also
            // repositions.
            mTableView.notifyDataSetChanged(mItemStartPosition != mRequestPosition, null, list);
            mItemStartPosition = mRequestPosition;
            closeProgress();
            requestSuccess = true;
            // A changed row keeps its highlight for 3 s.
            mTableView.postDelayed(new Runnable() {
                public void run() {
                    // After 3 s the adapter is set back and redrawn with the current list.
                    setReset(true);
                    mTableView.notifyDataSetChanged(false, null, list);
                }
            }, 3000);
        }
    }

    private void setReset(boolean reset) {
        // Any adapter that is not a RankingAdapter is cast to USIndexAdapter.
        if (adapter instanceof RankingAdapter) {
            ((RankingAdapter) adapter).setReset(reset);
        } else {
            ((USIndexAdapter) adapter).setReset(reset);
        }
    }

    @Override
    protected void autoSend() {
        // Resends the stored requests on the timer thread; their replies pass acceptResponse since
        // autoHash holds them.
        resps.sendReqs2(autoHash.get("1"), autoHash.get("2"), null, this);
    }

    @Override
    protected boolean needAutoSend() {
        // The global indexes refresh every time; other lists only while CheckNeedRefreshData
        // holds.
        return listRange == 102 || CheckNeedRefreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer runs only between onResume and onPause.
        startAutoSend();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoSend();
        TimeManager.clean();
    }
}
