/*
 * Shows the user's own stock list as a two-part table, with names and codes on the left and eight
 * quote columns on the right, and keeps it refreshed. The table is first filled with names from
 * the application's stock list. Quotes are then requested through selfStockHelp: only the codes in
 * the current window when unsorted, or every code when a sort column is chosen. httpCompleted cuts
 * a window out of the reply and posts it to setDataHandler, which draws it on the handler's
 * thread. Scrolling to either end moves the window, header clicks set the sort, and a thread
 * started in each onResume refreshes every 10 seconds.
 */
package com.elveza.gpad.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Drawer;

import com.elveza.android.analyse.LogEvent;
import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.beanPad.stocktable.SelfStockHelp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.TextUtil;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SelfStockFragment extends HttpListenerFragment {

	/**
	 * Bound to the looper of the thread that builds the fragment. SET_DATA draws rows with their
	 * per-cell background colours; RECOVER, sent 3000 ms later, redraws the same rows with the
	 * backgrounds cleared.
	 */
	private Handler setDataHandler = new Handler() {// ui线程处理后台请求数据反馈
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_WHAT_SET_DATA:
				// Each update schedules its own recovery and none are removed, so an older pending
				// one can clear the colours of a newer update sooner than 3 s.
				sendEmptyMessageDelayed(HANDLER_WHAT_RECOVER_BG_COLOR,
						RECOVER_BG_COLOR_TIME);
				// This may be a subList view into copyList, and its size drives the scroll-end
				// checks and progress bars. The first argument below is true only when the window
				// start has moved.
				stockInfoList = (List<PadStockInfo>) msg.obj;
				if (stockInfoList != null && stockInfoList.size() > 0) {
					setEndProgressBar();
					mTxtTip.setVisibility(View.GONE);
				} else {
					mTxtTip.setVisibility(View.VISIBLE);
				}
				newAdapter.reset = false;
				newList.notifyDataSetChanged(
						mItemStartPosition != mRequestPosition, null,
						stockInfoList);
				// Posted so the reset runs after the table has taken the new rows; clearing
				// needReset also re-enables bottom loads and the position toast.
				if (needReset) {
					newList.post(new Runnable() {
						@Override
						public void run() {
							newList.resetPosition();
							needReset = false;
						}
					});
				}
				// From here on, table positions are offsets from this list position, in onReachEnd
				// and in PosChange.
				mItemStartPosition = mRequestPosition;
				break;
			// With reset true, getRightView paints every cell background as 0.
			case HANDLER_WHAT_RECOVER_BG_COLOR:
				// 恢复单元格背景色
				newAdapter.reset = true;
				newList.notifyDataSetChanged(false, null, stockInfoList);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Activity mActivity;
	private boolean isDataBaseAvailable;
	private SQLiteDatabase database;
	private MyAdapter newAdapter;
	private LayoutInflater mInflater;
	private TextView tv_title;
	private int mTotalCount;

	private int mItemStartPosition;// 请求后返回的股票数据在列表中的起始位置
	private int mRequestPosition;// 当前列表显示出项的起始位置
	/**
	 * Starts at 15, becomes 30 (2 × CACHE_DATA_COUNT) for edge loads, and initTableView sets it
	 * back to 15.
	 */
	private int mRequestCount = 15;// 每次请求的股票数量

	/**
	 * Each entry holds the code at [0] and the name at [1], as getStockNameByCode reads it.
	 */
	private Vector<String[]> myStock;// 自选股

	private RefreshCastReceiver mRefreshCastReceiver;

	private boolean needReset = false;// 判断发送前是否需要重置。

	private PadApplication global = null;

	private TextView mTxtTip;

	private LoggerFile.Log4jWrapper log4j = LoggerFile
			.getLog4j("SelfStockFragment");

	public static final String TAG_COLUMN = "column";

	private PosChange poschange = new PosChange();

	private TextView[] headerView;
	private LinearLayout[] sortHeaderLayout;
	private ImageView[] sortArrow;
	private int[] headerLayoutIDs;
	private int[] headViewIDs;
	private int[] sortArrowIDs;
	int[] colIDs = { R.id.col1, R.id.col2, R.id.col3, R.id.col4, R.id.col5,
			R.id.col6, R.id.col7, R.id.col8, R.id.col9, R.id.col10,
			R.id.col11, R.id.col12, R.id.col13, R.id.col14, R.id.col15,
			R.id.col16, R.id.col17, R.id.col18, R.id.col19, R.id.col20,
			R.id.col21, R.id.col22, R.id.col23, R.id.col24, R.id.col25,
			R.id.col26, R.id.col27, R.id.col28, R.id.col29, R.id.col30,
			R.id.col31, R.id.col32 };
	/**
	 * -1 means no header is selected; otherwise it is the index of the sorted header.
	 */
	private byte mHeaderPressedIndex = -1;
	/**
	 * Twenty labels here, but initHQView replaces them with eight before any view is built.
	 */
	private String[] headerItem = { "最新", "涨幅%", "涨跌", "总手", "金额", "换手%",
			"涨速%", "市盈率", "总市值", "所属行业", "现手", "振幅%", "量比", "委比%", "内盘",
			"外盘", "市净率", "总股本", "流通股本", "流通市值" };
	/**
	 * 0 shows the down arrow and 1 the up arrow on the selected header.
	 */
	private byte sortType = 0;
	/**
	 * The two sort codes of the selected header; both zero is the only state treated as unsorted.
	 */
	private byte[] sortField = { 0, 0 };
	private List<PadStockInfo> stockInfoList = new ArrayList<PadStockInfo>();// PadStockInfo数组，作为反馈后当前页面显示的数据
	private boolean[] isPressed;
	/**
	 * Per header index: row 0 and row 1 are copied into sortField on a click, and row 1 also picks
	 * the value and colour of each right-hand column.
	 */
	private int[][] headerSortField = {
			{ 12, 33, 34, 13, 14, 0, 0, 0, 0, 0, 17, 0, 0, 0, 0, 16, 0, 0, 0, 0 },
			{ 3, 4, 5, 9, 11, 14, 13, 12, 23, 8, 10, 20, 15, 176, 27, 26, 21,
					22, 24, 25 } };// 点击表头后用数据请求对应的列名字段

	private ArrayList<Map<String, Object>> dataList;
	private TableView newList;
	private ArrayList<Map<String, Object>> dataTempList;

	private Map<String, Object> previousStocks = new HashMap<String, Object>();// 用于存放前一页的股票

	private volatile boolean isRun = true;// 控制AutoReq进程中是否自动发送
	/**
	 * Volatile so a running AutoReqThread sees when a later resume has replaced it and stops.
	 */
	private volatile Thread mAutoReqThread;

	private final int HANDLER_WHAT_SET_DATA = 1;
	private final int HANDLER_WHAT_RECOVER_BG_COLOR = 2;
	private final int RECOVER_BG_COLOR_TIME = 3000;// 时间单位ms
	private boolean isPause;
	/**
	 * Either the seed rows or the full list from the last reply; windows sent to the UI are
	 * subList views into it.
	 */
	private List<PadStockInfo> copyList = new ArrayList<PadStockInfo>();
	/**
	 * Built with the 20-column arrays; every call below passes the current headerSortField
	 * explicitly. Name lookups are routed to getStockNameByCode.
	 */
	private SelfStockHelp selfStockHelp = new SelfStockHelp(headerSortField,
			false) {
		@Override
		public String getStockNameByCode(String code) {
			return SelfStockFragment.this.getStockNameByCode(code);
		}
	};
	/**
	 * Used as the table cache size and as the seed row limit; edge loads request twice this, 30
	 * rows.
	 */
	private static final int CACHE_DATA_COUNT = 15;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Goes through runOnUiThread, so it can be called from a background thread.
	 */
	void toast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public synchronized void httpCompleted(ResponseInterface re) {
		requestSuccess = true;
		if (re instanceof CommonResponse) {
			if (isRun) {
				int len = 0;
				List<PadStockInfo> list = selfStockHelp.compelete(re, global
						.getVecFreeStock(),
						sortField[0] == 0 || sortField[1] == 0, sortType,
						mHeaderPressedIndex, headerSortField);
				if (list != null) {
					len = list.size();
				}
				// An empty or null result gives a new empty copyList, so the UI receives an empty
				// list and shows the tip while the table keeps the list it is drawing.
				if (len != 0) {
					this.copyList = list;
				} else {
					copyList = new ArrayList<PadStockInfo>();

				}
				// 保存本页的股票
				for (int i = 0; i < copyList.size(); i++) {
					PadStockInfo s = copyList.get(i);
					previousStocks.put(s.getCode(), s);
				}
				// 保存当前列表到左右切换股票
				NearStockManager.init();
				// NearStockManager, cleared just above, is refilled in reply order so chart paging
				// follows the table; an empty reply leaves it with nothing added.
				for (int i = 0; i < len; i++) {
					PadStockInfo info = list.get(i);
					log4j.debug(info.get(3) + info.get(5) + info.get(4));
					NearStockManager.add(info.getCode(), info.getName());
				}
				// Window choice, for example sorted with 40 rows: position 15 and count 30 give 45
				// > 40, so rows 15..39 are posted; position 0 and count 15 give rows 0..14.
				// Unsorted, an overrunning window posts the whole reply.
				Message msg = new Message();
				if (copyList.size() != 0) {
					if (mRequestPosition + mRequestCount > copyList.size()) {
						if (sortField[0] == 0 && sortField[1] == 0) {
							msg.obj = copyList;
						} else {
							msg.obj = copyList.subList(mRequestPosition,
									copyList.size());
						}
					} else {
						msg.obj = copyList.subList(mRequestPosition,
								(mRequestPosition + mRequestCount));
					}
				} else {
					msg.obj = copyList;
				}
				// The total comes from the application list, not the reply, so progress bars and
				// bottom loads compare against every saved stock.
				mTotalCount = global.getSelfStockListSize();
				msg.what = HANDLER_WHAT_SET_DATA;
				setDataHandler.sendMessage(msg);
				// The progress indicator is closed only when the helper says so.
				if (selfStockHelp.needCloseProgress()) {
					closeProgress();
				}

			}
		}
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		global = PadApplication.getMyApp();
		dataList = new ArrayList<Map<String, Object>>();
		dataTempList = new ArrayList<Map<String, Object>>();
		myStock = global.getSelfStockList();
		mInflater = LayoutInflater.from(mActivity);
		isRun = true;

	}

	/**
	 * isRun false ends the refresh thread's loop and makes httpCompleted drop late replies. The
	 * receiver registered in onActivityCreated is removed here.
	 */
	@Override
	public void onDestroy() {
		isRun = false;
		global = null;
		System.gc();
		PadApplication.getMyApp().unregisterReceiver(mRefreshCastReceiver);
		super.onDestroy();
	}

	/**
	 * Registered on the application context for the "com.action.addstock" action; each broadcast
	 * triggers a quiet refresh.
	 */
	private void registerFreshReceiver() {
		// A view created again replaces the receiver of the one before.
		if (mRefreshCastReceiver != null) {
			PadApplication.getMyApp().unregisterReceiver(mRefreshCastReceiver);
		}
		mRefreshCastReceiver = new RefreshCastReceiver();
		IntentFilter intentFilter = new IntentFilter("com.action.addstock");
		PadApplication.getMyApp().registerReceiver(mRefreshCastReceiver,
				intentFilter);
	}

	/**
	 * Switches to eight columns, so indexes 0..7 match the eight header views and
	 * rightpartrow_8cols. These arrays must be set before initListView and initTableContent read
	 * them.
	 */
	private void initHQView() {
		headerItem = new String[] { "最新", "涨幅%", "涨跌", "总手", "金额", "换手%",
				"市盈率", "市净率" };
		// 对应表头数量，表头左侧是股票名称。右侧是行情数据
		headerSortField = new int[][] {
				{ 12, 33, 34, 13, 14, 0, 0, 0 },
				{ 3, 4, 5, 9, 11, 14, 12, 21 } };

		// 对表头数组进行初试化
		isPressed = new boolean[headerItem.length];
		sortHeaderLayout = new LinearLayout[headerItem.length];
		headerView = new TextView[headerItem.length];
		sortArrow = new ImageView[headerItem.length];

		// getView() is available here because this runs from onActivityCreated, after
		// onCreateView.
		newList = (TableView) this.getView().findViewById(R.id.listview);
		Paint paint = new Paint();
		paint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.rankinglistrow_text_size_middle));
		// The left part is sized to a sample name string at the row text size, plus 10 px.
		int width = 10 + (int) paint.measureText("长虹CWB1");
		newList.setLeftPartWidth(width);
		newList.setLeftHeader(R.layout.leftsortheader);
		newList.setRightHeader(R.layout.rightsortheader_8cols);
		initListView();
		// 右侧ListView Header setting
		headerLayoutIDs = new int[] { R.id.headerlayout1, R.id.headerlayout2,
				R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
				R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, };
		headViewIDs = new int[] { R.id.headview1, R.id.headview2,
				R.id.headview3, R.id.headview4, R.id.headview5, R.id.headview6,
				R.id.headview7, R.id.headview8 };
		sortArrowIDs = new int[] { R.id.sortarrow1, R.id.sortarrow2,
				R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
				R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8 };

		// 初试化表格的组件
		initTableContent();
	}

	/**
	 * Sets the table's cache, scroll and click listeners and its adapter. It then seeds up to 15
	 * rows from the application list, so names show before any quotes arrive.
	 */
	private void initListView() {
		newList.setCacheDataCount(CACHE_DATA_COUNT);
		newList.setOnPositionChangeListener(poschange);
		newList.setOnReachEndListener(new FeelEndScrollView.OnReachEndListener() {
			@Override
			public void onReachEnd(int whichEnd) {
				if (whichEnd == 0) {
					if (mItemStartPosition > 0) { // 之前仍有数据，从上向下拉，在列表顶部
						// Top end. For example, a start of 30 requests from 15 with count 30,
						// which covers the previous 15 rows and the current window; a start of 10
						// gives -5, which is clamped to 0.
						mRequestPosition = mItemStartPosition - 15;
						mRequestPosition = mRequestPosition >= 0 ? mRequestPosition
								: 0;
						mRequestCount = 2 * CACHE_DATA_COUNT;
						closeProgress();
						sendFreeStockList(true);
					}
				} else if (whichEnd == 1) {
					// needReset时不请求后面的数据
					if (!needReset
							&& mItemStartPosition + stockInfoList.size() < mTotalCount) {
						// Bottom end, only while rows exist past the shown ones. For example, a
						// start of 15 with 30 shown and 50 in total requests from 30 with count
						// 30.
						mRequestPosition = mItemStartPosition
								+ stockInfoList.size() - 15;
						mRequestPosition = mRequestPosition >= 0 ? mRequestPosition
								: 0;
						mRequestCount = 2 * CACHE_DATA_COUNT;
						closeProgress();
						sendFreeStockList(true);
					}
				}
			}
		});
		// 初始化左右滑动区域宽度
		newList.post(new Runnable() {
			@Override
			public void run() {
				// Deferred with post, so the right part's width is read after the current setup
				// code has finished.
				newList.setRightPartActualWidth(newList.getRightPartWidth());
				newList.notifyDataSetChanged(false, null, stockInfoList);
			}
		});

		newList.setOnTableItemClickListener(new TableView.OnTableItemClickListener() {
			@Override
			public void onItemClick(boolean topRow, AdapterView<?> parent,
					View view, int position, long id) {
				// position is window-relative; sorted, NearStockManager holds the whole list. The stock
				// returned by getNextStock after getPreviousStock is the one opened in the chart.
				NearStockManager.setCurrentPosition(sortField[0] == 0 && sortField[1] == 0 ? position : mItemStartPosition + position);
				NearStockManager.getPreviousStock();
				Stock mStock = NearStockManager.getNextStock();
				if (mStock != null) {
					CustomFragmentManger.openChartFragment(true,
							getFragmentManager(), "chart", mStock);
				}
			}

		});
		// set adapter
		newAdapter = new MyAdapter(null, stockInfoList);
		// The adapter starts with the list that exists now; later redraws pass their list through
		// notifyDataSetChanged.
		newList.setTableAdapter(newAdapter);
		tv_title = (TextView) getView().findViewById(R.id.tvTitle);
		tv_title.setText("初始化");
		tv_title.setFocusable(true);
		tv_title.setFocusableInTouchMode(true);
		tv_title
				.setBackgroundResource(R.drawable.selector_rectangle_focusable);
		// Clears any sort: sortField goes back to 0,0, the header loses its colour and arrow, and
		// the list is requested again. It does nothing when no header is selected.
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mHeaderPressedIndex != -1) {
					sortField[0] = 0;
					sortField[1] = 0;
					isPressed[mHeaderPressedIndex] = false;
					headerView[mHeaderPressedIndex]
							.setTextColor(getResources()
									.getColor(
											R.drawable.tableview_right_header_textcolor));
					sortArrow[mHeaderPressedIndex]
							.setVisibility(View.GONE);
					mHeaderPressedIndex = -1;
					sortType = 0;
					sendFreeStockList(true);
				}
			}
		});

		// Seeding example: with 20 saved stocks where the 2nd has no name, positions 0..14 are
		// scanned and 14 rows are added. stockInfoList is then a clone, so later changes to
		// copyList don't touch the rows shown.
		copyList.clear();
		int length = global.getSelfStockListSize();
		NearStockManager.init();
		for (int i = 0; i < length && i < CACHE_DATA_COUNT; i++) {
			String code = global.getStockCode2(i);
			String name = global.getStockName(i);
			if (name == null)
				continue;
			else {
				NearStockManager.add(code, name);
				copyList.add(new PadStockInfo(code, name));
			}
		}
		// stockInfoList置为copyList的一个副本
		stockInfoList = (ArrayList<PadStockInfo>) ((ArrayList<PadStockInfo>) copyList)
				.clone();
		// The queued message runs after onActivityCreated returns, so the right header hidden
		// there is shown again with the seed rows.
		reflashStockInfoListHandler.sendEmptyMessage(0);

	}

	/**
	 * Sets the total to the seed count, for example 14, until httpCompleted replaces it with the
	 * full list size.
	 */
	private Handler reflashStockInfoListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTotalCount = stockInfoList.size();
			setEndProgressBar();
			newAdapter.reset = false;
			newList.notifyDataSetChanged(false, null, stockInfoList);
			mItemStartPosition = mRequestPosition;
			showHeadView();
			super.handleMessage(msg);
		}
	};

	/**
	 * With no saved stocks, an empty list is posted straight to the UI, which shows the tip.
	 * Otherwise a progress indicator can be started, and the request is sent.
	 */
	private void sendFreeStockList(boolean isShowProgress) {
		if (hasNoFreeStock()) {
			Message msg = new Message();
			msg.obj = new ArrayList<PadStockInfo>();
			msg.what = HANDLER_WHAT_SET_DATA;
			setDataHandler.sendMessage(msg);
		} else {
			if (isShowProgress) {
				// 滚至顶部才没有progress，其它时候都有
				if (!newList.isOnEnd() || needReset) {
					if (!hasNoFreeStock()) {
						startProgress();
					}
				}
			}
			// Unsorted requests carry only the window's codes. Sorted ones carry every code,
			// because the order depends on the whole list and httpCompleted cuts the window
			// afterwards.
			if (sortField[0] == 0 && sortField[1] == 0) {
				send2113Req1();
			} else {
				send2113Req2();
			}
		}
	}

	private void send2113Req1() {
		Vector<String> freeStockVector = global.getVecFreeStock();
		Vector<String> reqVector = new Vector<String>();
		// The window is [position, min(position + count, size)): for example, size 20, position 15
		// and count 30 give codes 15..19. The position must not exceed the size, or subList throws
		// IndexOutOfBoundsException.
		if (mRequestPosition + mRequestCount > freeStockVector.size()) {
			reqVector.addAll(freeStockVector.subList(mRequestPosition,
					freeStockVector.size()));
		} else {
			reqVector.addAll(freeStockVector.subList(mRequestPosition,
					mRequestPosition + mRequestCount));
		}
		List<StructRequest> structList = new ArrayList<StructRequest>();
		selfStockHelp.sendFreeStockList(reqVector, structList, this,
				mHeaderPressedIndex, sortType, headerSortField);

	}

	private void send2113Req2() {
		Vector<String> freeStockVector = global.getVecFreeStock();
		List<StructRequest> structList = new ArrayList<StructRequest>();
		selfStockHelp.sendFreeStockList(freeStockVector, structList, this,
				mHeaderPressedIndex, sortType, headerSortField);
	}

	/**
	 * The helper that built the requests decides which replies this fragment takes.
	 */
	@Override
	public boolean acceptResponse(RequestInterface request) {
		return selfStockHelp.acceptResponse(request);
	}

	private boolean hasNoFreeStock() {
		return global.getVecFreeStock().size() == 0;
	}

	private void setEndProgressBar() {
		int topProgressBarVisibility = View.GONE;
		int bottomProgressBarVisibility = View.GONE;
		// Top bar when the window does not start at row 0, and bottom bar when rows remain past
		// it. For example, position 15 with 15 rows and a total of 40 shows both; position 0 with
		// 14 rows and a total of 14 shows neither.
		if (mRequestPosition > 0) {
			topProgressBarVisibility = View.VISIBLE;
		}
		if (mRequestPosition + stockInfoList.size() < mTotalCount) {
			bottomProgressBarVisibility = View.VISIBLE;
		}
		newList.setTopProgressBarVisibility(topProgressBarVisibility);
		newList.setBottomProgressBarVisibility(bottomProgressBarVisibility);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ui_fragment_selfstock_layout,
				container, false);
	}

	/**
	 * Order matters: the receiver first, then the table (which needs the inflated view), then the
	 * tip, and the right header is hidden until the seed redraw shows it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerFreshReceiver();
		initHQView();
		initTipView();
		newList.hideRightHeader();
	}

	/**
	 * Stops the refresh loop and makes httpCompleted ignore replies until the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isRun = false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		isRun = true;
		TimeManager.clean();
		sendFreeStockList(true);
		mAutoReqThread = new Thread(new AutoReqThread());
		mAutoReqThread.start();
	}

	class AutoReqThread implements Runnable {

		@Override
		public void run() {
			// Each resume starts a new thread. It refreshes every 10 seconds while isPause is
			// false, and ends once isRun turns false in onPause or onDestroy, or a later resume
			// has started another.
			while (isRun && Thread.currentThread() == mAutoReqThread) {
				if (!isPause) {
					AutoRepaint();
					try {
						Thread.sleep(10 * 1000);
					} catch (InterruptedException e) {
						// The interrupt flag is restored; the loop still ends only through isRun
						// or a replaced thread.
						Thread.currentThread().interrupt();
					}
				}
			}

		}
	}

	/**
	 * A click on the tip opens the stock search window through TVMainActivity's static instance.
	 */
	private void initTipView() {
		mTxtTip = (TextView) getView().findViewById(R.id.txt_tip);
		mTxtTip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TVMainActivity.mSelf.showStockSearchPopWindow();

			}
		});
	}

	/**
	 * Returns an ARGB colour for column index by its field code in headerSortField[1]; -1 is
	 * opaque white. Parsed fields must hold whole numbers, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public int getColor(PadStockInfo p, int index) {

		int res = -1;
		String buff = null;
		// For the eight-column codes 3,4,5,9,11,14,12,21, only the first three columns and field
		// 11 get a colour other than white.
		switch (headerSortField[1][index]) {
		case 3:
			res = p.getCurrentPriceColor();
			break;
		case 4:
		case 5:
			buff = p.get(headerSortField[1][index], false);
			if (buff != null) {
				res = Drawer.getColor(Long.parseLong(buff));
			}
			break;
		// Last-volume flag: 1 gives red, 2 gives green, and anything else gives white.
		case 10:
			int f = p.getLastVolumeFlag();
			if (f == 1) { // volume up
				res = 0xffff0000;
			} else if (f == 2) { // volume down
				res = 0xff00ff00;
			} else {
				res = -1;
			}
			break;
		// -16711681 is 0xFF00FFFF, opaque cyan.
		case 11:
			res = -16711681;
			break;
		case 13:
			buff = p.get(13, false);
			if (buff != null) {
				res = Drawer.getColor(Long.parseLong(buff));
			}
			break;
		case 26:
			res = 0xffff0000;
			break;
		case 27:
			res = 0xff00ff00;
			break;
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 50:
		case 51:
		case 52:
		case 56:
		case 58:
		case 59:
		case 60:
		case 62:
		case 64:
		case 65:
		case 66:
		case 68:
		case 69:
		case 70:
		case 72:
		case 73:
		case 74:
		case 76:
		case 77:
		case 78:
		case 80:
		case 82:
		case 83:
		case 84:
		case 86:
		case 87:
		case 88:
		case 90:
		case 91:
		case 144:
		case 167:
		case 169:
		case 170:
		case 189:
		case 190:
		case 191:
		case 192:
			buff = p.get(headerSortField[1][index], false);
			if (buff != null) {
				res = Drawer.getColor(Long.parseLong(buff));
			}
			break;
		case 79:
			res = -1;
			break;
		// -16711936 is 0xFF00FF00, opaque green.
		case 81:
		case 85:
		case 89:
		case 168:
			res = -16711936;
			break;
		case 176:
			buff = p.get(176, false);
			if (buff != null) {
				res = Drawer.getColor(Long.parseLong(buff));
			}
			break;
		default:
			res = -1;
			break;
		}
		return res;
	}

	/**
	 * 初始化表头单元格
	 */
	private void initTableContent() {
		// The header layouts, text views, arrows and labels must all have the same length, eight
		// here, or the lookups overrun.
		int len = sortHeaderLayout.length;
		for (int i = 0; i < len; i++) {
			sortHeaderLayout[i] = (LinearLayout) getView().findViewById(
					headerLayoutIDs[i]);
			headerView[i] = (TextView) getView().findViewById(headViewIDs[i]);
			sortArrow[i] = (ImageView) getView().findViewById(sortArrowIDs[i]);
			sortHeaderLayout[i].setOnClickListener(sortHeaderClickHandler);
			sortArrow[i].setVisibility(View.GONE);
			headerView[i].setText(headerItem[i]);
		}
	}

	/**
	 * Clicking a header selects it with a down arrow and sortType 0; clicking it again toggles
	 * direction and arrow. Each click logs the event, sends a request and clears the other
	 * headers.
	 */
	View.OnClickListener sortHeaderClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int len = sortHeaderLayout.length;
			for (int i = 0; i < len; i++) {
				if (sortHeaderLayout[i].equals(v)) { // click
					if (!isPressed[i]) { // not press
						mHeaderPressedIndex = (byte) i;
						isPressed[i] = true;
						headerView[i].setTextColor(getResources().getColor(
								R.drawable.tableview_right_header_textcolor_selected));
						sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
						sortArrow[i].setVisibility(View.VISIBLE);
						// For example, header 1 copies {33, 4}. Header 5 copies {0, 14}, which
						// still counts as sorted because only both zero means unsorted.
						sortField[0] = (byte) headerSortField[0][i];
						sortField[1] = (byte) headerSortField[1][i];
						sortType = 0;
						doActionEvent(i, sortType);
						sendFreeStockList(true);
					} else {
						if (sortType == 0) { // 由深入浅
							sortType = 1;
							headerView[i].setTextColor(getResources().getColor(
									R.drawable.tableview_right_header_textcolor_selected));
							sortArrow[i].setBackgroundResource(R.drawable.sortuparrow);
							doActionEvent(i, sortType);
							sendFreeStockList(true);
						} else { // 由浅入深
							sortType = 0;
							headerView[i].setTextColor(getResources().getColor(
									R.drawable.tableview_right_header_textcolor_selected));
							sortArrow[i].setBackgroundResource(R.drawable.sortdownarrow);
							doActionEvent(i, sortType);
							sendFreeStockList(true);
						}
					}
					// The window is reset after the request is sent; a reply arriving after this
					// is cut starting at position 0.
					initTableView();
				} else {
					if (isPressed[i]) {
						isPressed[i] = false;
						headerView[i].setTextColor(getResources().getColor(
								R.drawable.tableview_right_header_textcolor));
						sortArrow[i].setVisibility(View.GONE);
					}
				}
			}
		}
	};

	private void showHeadView() {
		newList.showRightHeader();
	}

	/**
	 * Back to the first window of 15 rows, and the table is asked to reset its vertical scroll.
	 */
	protected void initTableView() {
		mItemStartPosition = 0;
		mRequestPosition = 0;
		mRequestCount = 15;
		mTotalCount = 0;
		newList.setNeedResetVerticlePosition(true);
	}

	/**
	 * 通过CODE，返回股票名称(根据CODE直接搜索到股票名称)
	 * 
	 * @param code
	 * @return
	 */
	private String getStockNameByCode(String code) {
		// A null or blank code gives "", and so does an exception while scanning myStock.
		if (code == null || code.trim().equals("")) {
			code = "";
		} else {
			String stockName = null;
			try {
				for (String[] args : myStock) {
					if (args[0].equals(code)) {// args[0]为Code
						log4j.debug("search result:" + args[1]);
						stockName = args[1].trim();
						break;
					}
				}
			} catch (Exception e) {
				code = "";
				return code;
			}
			// If the code is not in myStock, the database is tried when isDataBaseAvailable, set
			// by initDataBase, is true; a database miss returns the code without its first two
			// characters.
			if (stockName == null) {
				log4j.debug("result 1 is null and stockname is null");
				log4j.debug("isDataBaseAvailable is:" + isDataBaseAvailable);
				if (isDataBaseAvailable) {
					// 在myStock查不到的，再去查全部数据库
					List<StockQueryHelper.QueryResult> stockList = StockQueryHelper
							.queryStockByCode(database, code.trim());
					if (stockList != null && stockList.size() != 0) {
						stockName = stockList.get(0).name.trim();
					} else {
						stockName = code.substring(2);
						log4j.debug("stockname" + stockName);
					}
				}
			}
			// With no name found and no database, codes longer than 3 characters lose their first
			// two; shorter codes come back unchanged.
			if (stockName == null) {
				if (code.length() > 3) {
					code = code.substring(2);
				}
			} else {
				code = stockName;
			}
		}
		return code;
	}

	/**
	 * reset is set by setDataHandler: false draws each cell's own background, true draws 0.
	 */
	private class MyAdapter extends TableView.TableAdapter {
		boolean reset = true;

		public MyAdapter(List<PadStockInfo> topRowList,
				List<PadStockInfo> normalList) {
			super(topRowList, normalList);
		}

		@Override
		public View getLeftView(List list, int position, View convertView,
				ViewGroup parent) {
			// Row views are reused when the table hands one back and inflated only when it
			// doesn't.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.leftpartrow, parent,
						false);
			}
			PadStockInfo info = (PadStockInfo) getItem(list, position);
			TextView nameView = (TextView) convertView.findViewById(R.id.name);
			TextView codeView = (TextView) convertView.findViewById(R.id.code);
			String code = info.getCode();
			String name = info.getName();
			nameView.setTextColor(0xFFFFFFFF);
			nameView.setText(Drawer.formatStockName(name, info
					.hasAnnouncement()));
			TextUtil.textViewDisplay(nameView, 6.0F, "恒生指数");
			// A tag on the row replaces the code text; otherwise the code is shown without its
			// first two characters.
			Object tag = info.getTag();
			if (tag != null) {
				codeView.setText((String) tag);
			} else {
				codeView.setText(code.substring(2));
			}
			return convertView;
		}

		@Override
		public View getRightView(List list, int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.rightpartrow_8cols,
						parent, false);
			}
			PadStockInfo info = (PadStockInfo) getItem(list, position);
			TextView colView;
			// One pass per entry in headerSortField[1], so only the first eight of the 32 colIDs
			// are used with the eight-column table.
			for (int i = 0; i < headerSortField[1].length; i++) {
				colView = (TextView) convertView.findViewById(colIDs[i]);
				String content = info.get(headerSortField[1][i]);
				// A last price of "0.00" is shown as a dash.
				if (headerSortField[1][i] == 3
						&& content.equals("0.00")) {
					colView.setText("—");
				} else {
					colView.setText(content);
				}
				if (!PadStockInfo.isStringEmpty(content)) {
					colView.setTextColor(SelfStockFragment.this.getColor(info, i));
				} else {
					colView.setTextColor(0xFFFFFFFF);
				}
				// Empty cells stay white; others take getColor's colour for their column.
				colView.setBackgroundColor(reset ? 0 : info
						.getBackgroundColor(headerSortField[1][i]));
			}
			return convertView;
		}
	}

	/**
	 * Shows the 1-based range of rows on screen and the total. For example, start 15, offset 3 and
	 * 10 visible rows give "19~28".
	 */
	private class PosChange implements TableView.OnPositionChangeListener {
		private Toast mToast;
		private int mPreviousFirstPosition = 0;

		public void resetPrePos() {
			mPreviousFirstPosition = 0;
		}

		@Override
		public void onChange(int startPosition, int visibleItemCount) {
			// A toast is shown only when the first visible row changes; while needReset is set,
			// none is shown and the remembered row resets to 0.
			final int first = mItemStartPosition + startPosition + 1;
			if (first != mPreviousFirstPosition) {
				if (needReset) {
					mPreviousFirstPosition = 0;
				} else {
					if (mPreviousFirstPosition == 0) {
					}
					mPreviousFirstPosition = first;
					int last = first + visibleItemCount - 1;
					String text = "当前显示：" + first + "~" + last + " 总共："
							+ mTotalCount;
					mToast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
					mToast.show();
				}
			}
		}
	}

	/**
	 * @category 每10秒刷新周期 Run in AutoReqThread
	 */
	public void AutoRepaint() {
		// Skips refreshing while a child fragment is open. Otherwise it scans the current window's
		// codes, and the first code whose market TimeManager reports running triggers one
		// autoSend.
		if (CustomFragmentManger.getChildFragment() != 0) {
			return;
		} else {
			int i = mRequestPosition;
			int length = mRequestCount;
			// IX codes check their market by code without the two-character prefix, HK codes check
			// "HK", and the rest check the default market.
			for (int j = 0; j < length
					&& (mRequestPosition + j < global.getVecFreeStockSize()); j++) {
				String code = global.getStockCode2(i + j);
				if (code != null) {
					if (code.startsWith("IX")) {
						if (TimeManager.isRunning(code.substring(2))) {
							autoSend();
							break;
						}
					} else if (code.startsWith("HK")) {
						if (TimeManager.isRunning("HK")) {
							autoSend();
							break;
						}
					} else {
						if (TimeManager.isRunning()) {
							autoSend();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The helper gets the first try; only when it returns false is the list requested again
	 * without progress.
	 */
	private void autoSend() {
		if (!selfStockHelp.autoSend(this)) {
			setsend();
		}
	}

	private void setsend() {
		sendFreeStockList(false);
	}

	/**
	 * Opens the stock database unless a table update is running; in that case it sets a handler to
	 * call this method again when the update finishes.
	 */
	private void initDataBase() {
		StockTableUpdater updater = StockTableUpdater.getInstance(mActivity);
		boolean isInUpdate = updater.isInUpdate();
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(mActivity);
			}
		} else {
			updater.setOnFinishUpdateHandler(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					initDataBase();
					super.handleMessage(msg);
				}
			});
		}
		// Availability reflects this call's result, so it stays false while an update is running.
		if (database != null && database.isOpen()) {
			isDataBaseAvailable = true;
		} else {
			isDataBaseAvailable = false;
		}
	}

	/**
	 * Logs the event for this header and direction; head must be within the bounds of the zd_zx
	 * table.
	 */
	private void doActionEvent(int head, int zd) {
		LogEvent.w(mActivity, ActionEvent.TV.zd_zx[head][zd]);
	}

	private class RefreshCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// global is fetched again because onDestroy sets it to null; then a quiet refresh is
			// sent.
			global = PadApplication.getMyApp();
			setsend();
		}
	}

}
