/*
 * Runs the main screen: a column of radio buttons swaps tagged fragments into one content
 * container, a title bar reflects the global login flag, and a popup searches a local stock
 * database. onCreate sets things up in a fixed order: display metrics are overridden before the
 * superclass builds any view, screen and connectivity receivers are registered, and the radios,
 * title bar, search popup and database are prepared before a worker thread starts. Typed search
 * text sets a volatile flag and notifies the worker, which queries the database and posts the
 * results to a UI handler that refreshes the popup list. Server time, IP address and
 * unread-message requests go out through the inherited request queue, and their responses come
 * back in httpCompleted.
 */
package com.elveza.android.tv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.VelocityTrackerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.adapter.SearchResultAdapter;
import com.elveza.android.analyse.LogEvent;
import com.elveza.android.analyse.PhoneInfoManager;
import com.elveza.android.api.StockQuoteAPI;
import com.elveza.android.berlin.EastmoneyBridger;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.manager.LoginManager;
import com.elveza.android.data.manager.StockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.manager.ConnectReceiver;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.req.ReqMsgNotReadCnt;
import com.elveza.android.network.resp.RespMsgNotReadCnt;
import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.pm.NotificationService;
import com.elveza.android.sharecache.ShareCache;
import com.elveza.android.stockquery.ChooseServer;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.update.UpdateDialog;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.UnitUtilTV;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.xml.outer.EmOuterXmlManager;
import com.elveza.gpad.login.LoginActivity;
import com.elveza.gpad.mocha.SelfPopWindowManager;
import com.elveza.gpad.mocha.fragment.HomeFragment;
import com.elveza.gpad.mocha.fragment.PadGlobalStockFragment;
import com.elveza.gpad.mocha.fragment.PadHSBKFragment;
import com.elveza.gpad.mocha.fragment.PadHSIndexFragment;
import com.elveza.gpad.mocha.fragment.PadRankingFragment;
import com.elveza.gpad.mocha.fragment.SelfStockMainFragment;
import com.elveza.gpad.news.fragment.NewsInfoFragmentNew;
import com.elveza.gpad.setting.SettingActivity;
import com.elveza.gpad.speed.NSMInPadActivity;
import com.elveza.gpad.ui.base.HttpListenerActivity;
import com.elveza.gpad.ui.fragment.FragmentChart;
import com.cynono.android.util.ScreenReceiver;
import com.infocollection.PhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The activity is both the checked-change and the click listener of every navigation radio, but
 * only the checked-change callback does any work.
 */
public class TVMainActivity extends HttpListenerActivity implements
		OnCheckedChangeListener, OnClickListener {
	/**
	 * The activity itself, kept as a field so anonymous listeners and helpers can pass a Context
	 * without qualifying this.
	 */
	private Context mContext = this;
	/**
	 * Static handle set first thing in onCreate, so it always points at the most recently created
	 * instance; setMainFrameFocusable and the LogEvent calls depend on it being set.
	 */
	public static TVMainActivity mSelf;
	/* 左侧导航按钮 */
	private final static int radio[] = { R.id.btn_home, R.id.btn_selfstock,
			R.id.btn_hsph, R.id.btn_hsindex, R.id.btn_hsbk, R.id.btn_cjtt,
			R.id.btn_qqsc, };
	/**
	 * Parallel to radio: index i holds the button found for radio[i], so initMode(0) checks the
	 * first entry, the home button.
	 */
	private RadioButton mRadioButtons[];

	/* TitleBar */
	private Button titleLoginBtn;
	private Button titleLogoutBtn;
	private ImageView iv_logo;
	private TextView user_name;
	private TextView version_name;
	private EditText et_search;

	/* popupwindow */
	private static final int POP_WINDOW_TYPE_SETTINGS = 0x001;
	/**
	 * The two styles accepted by getPopupWindowInstance; in initSettingPopupWindow each one picks
	 * its own title, item array, background, width and item click handler.
	 */
	private static final int POP_WINDOW_TYPE_LOGO = 0x002;
	/**
	 * Shared by both popup styles, so at most one settings or logo popup exists at a time; it is
	 * rebuilt on every open and set to null on close.
	 */
	private PopupWindow mSettingPopupWindow;
	/**
	 * Built once in initSearchStockPopWindow and reused for every search; onDestroy dismisses it
	 * if it is still showing.
	 */
	private PopupWindow search_pop_window;
	private TextView tv_search_nothing;
	private EditText et_search_pop;
	private ListView lv_search_list;
	private InputMethodManager imm;

	/* stock search */
	private SearchResultAdapter mSearchResultAdapter;
	/**
	 * Besides being the worker's body, this object is the monitor the text watcher and onDestroy
	 * notify on, so both need the same instance the thread runs.
	 */
	private QueryResultRunnable mQueryResultRunnable;
	/**
	 * Read by the worker thread on every query and replaced by initDatabase, which can run again
	 * when a table update finishes.
	 */
	private SQLiteDatabase database;

	/**
	 * Set on the UI thread by the text watcher and cleared by the worker; volatile so the worker
	 * sees the change after it wakes up.
	 */
	private volatile boolean is_searchinput = false;
	/**
	 * The same list object is handed to the search adapter, so it is changed only in
	 * setDataFromLocalHandler on the UI thread and then reported through notifyDataSetChanged.
	 */
	private ArrayList<Stock> mQueryResults = new ArrayList<Stock>();

	/* 自选页面弹出框 */
	public SelfPopWindowManager mSelfPopWindowManager;

	/* touch event */
	private VelocityTracker mVelocityTracker;
	/**
	 * Upper bound in pixels per second passed to computeCurrentVelocity in dispatchTouchEvent.
	 */
	private int mMaxVelocity;
	/**
	 * Pointer id captured on ACTION_DOWN, whose x velocity is read on ACTION_UP.
	 */
	private int mPointerId;

	/**
	 * Registered in registerScreenState and unregistered in onDestroy.
	 */
	BroadcastReceiver mReceiver; // 注册屏幕状态
	/**
	 * Loop condition of the search worker; onDestroy clears it and then notifies so the thread can
	 * leave its wait and exit.
	 */
	private boolean bRunning = true;
	/**
	 * True between onPause and onResume; while set, the worker waits or skips querying.
	 */
	private boolean bPause = false;

	/* 用于登陆失败 */
	public Handler ErrorHandler = new Handler() {
		// Shows a dialog chosen by msg.what: -1 gives the wrong-credentials text and, on confirm,
		// logs the user out and opens the login screen; any other value gives the sync-failure
		// text and the button only closes the dialog. The handler is passed to LoginManager.Login
		// in initAppInfo.
		public void handleMessage(Message msg) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					TVMainActivity.this);

			// Copied into a final local so the anonymous button listener can still see the message
			// id after handleMessage returns.
			final int iMsgId = msg.what;
			String s;
			if (msg.what == -1) {
				s = "用户名或密码错误，请重新输入。";
			} else {
				s = "自选股同步失败，请重试。";
			}
			alertDialogBuilder.setMessage(s);

			alertDialogBuilder.setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// 密码错误直接登出
							switch (iMsgId) {
							case -1:

								// Clears the stored password, PI and every login flag in memory,
								// so the next initTitleBarUserInfo shows the logged-out title bar.
								PadApplication.mUser.setUserPswd(""); // 清密码
								PadApplication.mUser.setPI(""); // 清PI
								PadApplication.mPassLoginSuccess = false; // 登陆成功标志
								PadApplication.mPassFlag = false; // PASS登陆标志
								PadApplication.fPassAuLogin = false;
								/* 清除全局用户权限状态 */
								PadApplication.mUser
										.setPermissionStatus((byte) 0);
								/* 清除自动登陆标志 */
								SharedPreferences settings = getSharedPreferences(
										"eastmoney", Context.MODE_PRIVATE);
								// Persists the cleared flags and a user level of 0 in the same
								// preferences file, so what is stored matches the in-memory state
								// just reset.
								settings.edit()
										.putBoolean("PassAuLoginFlag", false)
										.putBoolean("PassFlag", false)
										.putInt("UserLevel", 0).commit();
								// Puts the self-selected stock list back to its local copy before
								// the login screen is opened.
								StockManager.getInstance().reset2LocalStockList();
								LoginManager manager = LoginManager.getInstance();
								/* 返回登陆前的状态 */
								manager.setGoBack();
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// Flags this launch of LoginActivity as caused by a password
								// error.
								bundle.putBoolean("PswdError", true);
								intent.putExtras(bundle);
								intent.setClass(TVMainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					}).show();

			// Let Handler's default processing run after the dialog has been shown.
			super.handleMessage(msg);
		}
	};

	/**
	 * changeDisplayMetrics runs before super.onCreate and setContentView, so every layout inflated
	 * afterwards already uses the overridden density.
	 */
	public void onCreate(android.os.Bundle savedInstanceState) {
		mSelf = this;
		changeDisplayMetrics();
		orientationListener = new MyOrientationEventListener(this);
		super.onCreate(savedInstanceState);
		LogEvent.w(mSelf, "tv.shy");
		/* 设置主页面布局 */
		setContentView(R.layout.ui_maintab);

		// Each of these two receivers is unregistered in onDestroy, so the registration and the
		// release must stay paired.
		registerScreenState();
		registerNetStateMonitor();

		// 获取自选股
		ShareCache.intLocalSelfStock(this);
		// Installs the quote API on the bridge before resources are reloaded and any fragment is
		// opened.
		EastmoneyBridger.setEastmoneyApi(new StockQuoteAPI());
		ShareCache.reloadResource(this);
		// initRadios has to run before initMode, which indexes mRadioButtons; checking the first
		// radio fires onCheckedChanged and opens the home fragment.
		initRadios();
		initMode(0);
		initFragment();
		/* 抬头栏设置 */
		setupTitleBar();

		// Builds the popup and its text watcher; it uses et_search, which setupTitleBar has
		// already found.
		initSearchStockPopWindow();
		init();
		// Opens the search database; the worker thread started below reads this field on each
		// query.
		initDatabase();

		// Adds the shortcut only when neither the stored flag nor the launcher shows one already;
		// any old entry pointing at this activity is removed first, then a new one targeting
		// WelcomeActivity is added.
		if (!getSharedPreferences("addShortcut", Context.MODE_PRIVATE).getBoolean("hasShortCut",
				false) && !hasShortCut()) {
			deleteShortcut();
			addShortCut();
		}

		version_name = (TextView) findViewById(R.id.version_name);
		PackageManager manager;
		PackageInfo info = null;
		manager = PadApplication.getMyApp().getPackageManager();
		try {
			info = manager.getPackageInfo(PadApplication.getMyApp()
					.getPackageName(), 0);
			// getPackageInfo throws rather than returning null when the package is missing, so
			// info is non-null here.
			version_name.setText(info.versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		/* 开启查询数据库的线程 */
		mQueryResultRunnable = new QueryResultRunnable();
		// The worker's first pass waits, because is_searchinput is still false; it runs until
		// onDestroy clears bRunning and notifies it.
		new Thread(mQueryResultRunnable).start();
		/* 输入法管理器 */
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ViewConfiguration configuration = ViewConfiguration.get(this);
		// Maximum fling velocity for this device, in pixels per second, later used to cap the
		// tracker's calculation.
		mMaxVelocity = configuration.getScaledMaximumFlingVelocity();

		// Records in both global flags whether a connected network existed when the activity was
		// created.
		if (isConnect(this)) {
			PadApplication.hasInitNetWork = true;
			EmNetHelper.sHasInitNetwork = true;
		} else {
			PadApplication.hasInitNetWork = false;
			EmNetHelper.sHasInitNetwork = false;
		}

	}

	/**
	 * Listens for screen on and off broadcasts through a single receiver instance.
	 */
	public void registerScreenState() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
	}

	private ConnectReceiver connReciver;

	/**
	 * Registers for connectivity change broadcasts at runtime; the receiver instance is kept so
	 * onDestroy can unregister it.
	 */
	public void registerNetStateMonitor() {
		// 动态注册网络变化广播
		Logger.i("", "ConnectReceiver registed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		connReciver = new ConnectReceiver();
		registerReceiver(connReciver, mFilter);
	}

	/**
	 * Returns true only when an active network exists, reports itself connected and is in state
	 * CONNECTED; a missing service, no active network or any exception all give false.
	 */
	private boolean isConnect(Context context) {
		try {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends up to two requests: an unread-count request for the user id when logged in, and always
	 * a device-status request built from the device id string split on "__", with ss[0] as id and
	 * ss[1] as device info. A string without "__" makes ss[1] throw, and the catch drops it
	 * silently, so no device request is sent. The replies come back as SpecialResponse in
	 * httpCompleted.
	 */
	private void getSuperScript() {
		// 更新未读消息数目
		if (PadApplication.mPassFlag) {
			RequestInterface req_not_read_cnt = ReqMsgNotReadCnt
					.creatNotReadCntReq(PadApplication.mUid);
			sendRequest(req_not_read_cnt);
		}

		try {
			String str = NotificationService.getDeviceId(this);
			String[] ss = str.split("__");
			// ss中的元素为deviceid和deviceinfo
			RequestInterface req_not_read_cnt;
			if (PadApplication.mPassFlag) {
				// 更新设备信息，已登录时带上uid
				req_not_read_cnt = ReqMsgNotReadCnt.setNotificationStatus(ss[0],
						PadApplication.mUid, ss[1]);
				sendRequest(req_not_read_cnt);
			} else {
				// 更新设备信息，未登录时uid为""
				req_not_read_cnt = ReqMsgNotReadCnt.setNotificationStatus(ss[0],
						"", ss[1]);
				sendRequest(req_not_read_cnt);
			}

		} catch (Exception ex) {

		}

	}

	/* 处理显示内容的更新,接收从后台获取数据后的内容显示 */
	private final Handler setDataFromLocalHandler = new Handler() {
		public void handleMessage(Message msg) {
			// A query's results, built by the worker, replace the adapter's list here on the UI thread.
			// With no results, the hint depends on the input: blank input asks for text, and
			// non-blank input reports no data.
			if (msg.obj != null) {
				// A message with a null obj, sent when the popup opens or after a paused pass,
				// keeps the previous results and only refreshes which view is visible.
				mQueryResults.clear();
				mQueryResults.addAll((ArrayList<Stock>) msg.obj);
			}
			if (mQueryResults.size() == 0) {
				tv_search_nothing.setVisibility(View.VISIBLE);
				tv_search_nothing
						.setText((et_search_pop.getText().toString().equals("")) ? "请输入内容"
								: "查无数据");
				lv_search_list.setVisibility(View.GONE);
			} else if (mQueryResults.size() != 0) {// 使用adapter来填充list
				tv_search_nothing.setVisibility(View.GONE);
				lv_search_list.setVisibility(View.VISIBLE);
				// The adapter holds mQueryResults itself, so this notification is all it needs to
				// redraw.
				mSearchResultAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Body of the single search worker thread: each loop pass waits for input, queries the local
	 * database and posts exactly one message, whose obj is null when nothing was queried.
	 */
	private class QueryResultRunnable implements Runnable {
		@Override
		public void run() {
			while (bRunning) {
				ArrayList<Stock> found = null;
				// Only the wait holds the lock, so the text watcher's notify never blocks on a
				// running query. An input that came during the last query is searched at once.
				synchronized (this) {
					try {
						if (bPause || !is_searchinput) {
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// A pass woken while paused, for example by onDestroy, skips the query and posts
				// null, which leaves the list unchanged.
				if (!bPause) {
					if (is_searchinput) {
						// The flag is cleared before the text is read, so text typed while the
						// query runs sets it again and causes another pass.
						is_searchinput = false;
						found = new ArrayList<Stock>();
						if (et_search_pop.getText().length() > 0
								&& database != null) {
							// Trims and removes inner spaces, so an input of " 60 0 " is searched
							// as "600".
							String search_content = et_search_pop.getText()
									.toString().trim().replace(" ", "");

							List<StockQueryHelper.QueryResult> results = StockQueryHelper
									.queryStock(database, search_content);
							for (StockQueryHelper.QueryResult r : results) {
								String code = r.code;
								String name = r.name;
								String market = EmOuterXmlManager
										.getMarketName(TVMainActivity.this,
												r.market);

								Logger.d("stockquery result11:" + r.market,
										market + ">>###>>>" + code + ">>>>"
												+ name);

								// Board entries lose their "BK" prefix: market name "BI" with code
								// "BK0001" becomes a Stock with id "BI0001" and code "0001"; every
								// other row keeps market name plus code as the id.
								if (market.equals("BI")
										&& code.startsWith("BK")) {
									found.add(new Stock(market
											+ code.substring(2), code
											.substring(2), name,
											Integer.parseInt(r.market)));
								} else {
									found.add(new Stock(market
											+ code, code, name, Integer
											.parseInt(r.market)));
								}
							}
						}
					}
				}
				// Hands the results to the UI thread, since only that thread may touch the
				// adapter's list and the views.
				setDataFromLocalHandler.sendMessage(Message.obtain(setDataFromLocalHandler, 0, found));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Created in onCreate, enabled in onResume when the sensor can report orientation, and
	 * disabled in onPause.
	 */
	private MyOrientationEventListener orientationListener;

	/**
	 * Reapplies the fixed display metrics on every orientation callback, so the override set in
	 * onCreate stays in place while the screen is visible.
	 */
	private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			changeDisplayMetrics();
		}

	}

	/**
	 * Clears the pause flag, re-enables orientation tracking, refreshes the title bar from the
	 * global login flag, requests the unread count again and reapplies the display metrics each
	 * time the screen comes back.
	 */
	protected void onResume() {
		super.onResume();
		bPause = false;
		if (orientationListener != null
				&& orientationListener.canDetectOrientation()) {
			orientationListener.enable();
		}
		initTitleBarUserInfo();
		getSuperScript();
		changeDisplayMetrics();
	}

	protected void onPause() {
		super.onPause();

		// Set after the superclass call; the worker checks it both before waiting and after
		// waking.
		bPause = true;
		if (orientationListener != null) {
			orientationListener.disable();
		}

	}

	/**
	 * The sequence is: bPause is already true from onPause, bRunning becomes false, and the notify
	 * wakes a waiting worker. It then skips the query, posts null and leaves its loop. The notify
	 * must be made while holding the same monitor the worker waits on.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);// 卸载广播
		}
		if (connReciver != null) {
			unregisterReceiver(connReciver);// 卸载广播
		}
		bRunning = false;
		if (mQueryResultRunnable != null) {
			synchronized (mQueryResultRunnable) {
				mQueryResultRunnable.notify();
			}
		}
		// Closes the search popup if it is still showing while the activity goes away.
		if (search_pop_window != null && search_pop_window.isShowing()) {
			search_pop_window.dismiss();
		}
	}

	private StockTableUpdater updater;

	/**
	 * Starts the stock table update, runs the app info checks, refreshes the vacation list, then
	 * sends one combined request holding two struct requests, the time and IP queries, both sent
	 * to server type 1.
	 */
	private void init() {
		updater = StockTableUpdater.getInstance(this);
		updater.startUpdate();
		initAppInfo();
		TimeManager.checkAndUpateVactionsList(this);

		List<StructRequest> structList = new ArrayList<StructRequest>();
		// 请求服务器时间
		StructRequest timeRequest = new StructRequest(5023);
		timeRequest.setServerType((byte) 1);
		structList.add(timeRequest);
		// 请求本机网络地址
		StructRequest ipRequest = new StructRequest(5043);
		ipRequest.setServerType((byte) 1);
		// The IP query carries a single int 0 as its body; httpCompleted reads its reply by the
		// same id, 5043.
		ipRequest.writeInt(0);
		structList.add(ipRequest);
		RequestInterface request = new CommonRequest(structList
				.toArray(new StructRequest[0]), 0, true, true);
		sendRequest(request);
	}

	private void initAppInfo() {
		// Schedules the update check 1200 ms later through updateHandler; automatic login runs
		// only when the global auto-login flag is set, and any failure is reported to
		// ErrorHandler.
		updateHandler.sendEmptyMessageDelayed(0, 1200);
		if (PadApplication.fPassAuLogin) {
			LoginManager.getInstance().Login(ErrorHandler); // 自动登陆
		}
	}

	/**
	 * Broadcasts an uninstall request to the launcher for a shortcut named after the app whose
	 * intent targets this activity's class.
	 */
	private void deleteShortcut() {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this, this.getClass().getName());
		Intent intent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, this
				.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		sendBroadcast(intent);
	}

	/**
	 * Scans the content providers of every installed package and returns the authority of one
	 * whose read or write permission equals the argument. The break leaves only the inner loop, so
	 * a match in a later package replaces an earlier one. A null permission, or no match, gives
	 * null.
	 */
	private String getAuthorityFromPermission(Context context,
			String permission) {
		if (permission == null)
			return null;
		String authority = null;
		// Each package lists its content providers.
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_PROVIDERS);
		for (int i = 0; i < packages.size(); i++) {
			ProviderInfo[] providers = packages.get(i).providers;
			if (providers == null)
				continue;
			for (int j = 0; j < providers.length; j++) {
				ProviderInfo provider = providers[j];
				if (permission.equals(provider.readPermission)) {
					authority = provider.authority;
					break;
				}
				if (permission.equals(provider.writePermission)) {
					authority = provider.authority;
					break;
				}
			}
		}
		return authority;
	}

	/**
	 * Looks for a launcher favorite titled with the app name, first through the authority found by
	 * permission and then, if that query returns null, through a fixed launcher2 authority. A row
	 * found gives true; no authority, no row or any exception gives false.
	 */
	public boolean hasShortCut() {
		try {
			ContentResolver resolver = getContentResolver();
			String authority = getAuthorityFromPermission(this,
					"com.android.launcher.permission.READ_SETTINGS");
			if (authority == null)
				return false;
			Cursor cursor = resolver
					.query(Uri.parse("content://" + authority
							+ "/favorites?notify=true"), null,
							"title=?",
							new String[] { this.getString(R.string.app_name) },
							null);
			if (cursor == null)
				cursor = resolver
						.query(
								Uri
										.parse("content://com.android.launcher2.settings/favorites?notify=true"),
								null,
								"title=?",
								new String[] { this
										.getString(R.string.app_name) },
								null);
			// The cursor is closed on both the found and the not-found paths.
			if ((cursor != null) && (cursor.moveToFirst())) {
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Broadcasts an install request for a launcher shortcut that opens WelcomeActivity, with
	 * duplicates turned off, then stores hasShortCut=true so later starts skip this check
	 * entirely.
	 */
	private void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		String title = this.getString(R.string.app_name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcut.putExtra("duplicate", false);
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(this, WelcomeActivity.class.getName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		sendBroadcast(shortcut);
		getSharedPreferences("addShortcut", Context.MODE_PRIVATE).edit().putBoolean("hasShortCut",
				true).commit();

	}

	/** 初始化用户信息模块 */
	private void initTitleBarUserInfo() {
		// 登陆用户名
		if (PadApplication.mPassFlag) {
			// Exactly one of the login and logout buttons is visible; the menu key in onKeyDown
			// anchors the settings popup on whichever of the two is showing.
			titleLoginBtn.setVisibility(View.GONE);
			titleLogoutBtn.setVisibility(View.VISIBLE);
			user_name.setVisibility(View.VISIBLE);
			user_name.setText("您好：" + PadApplication.mUser.getNickName());
		} else {
			titleLoginBtn.setVisibility(View.VISIBLE);
			titleLogoutBtn.setVisibility(View.GONE);
			user_name.setVisibility(View.GONE);
		}
	}

	/** 设置Title Bar */
	private void setupTitleBar() {
		// Must run before onResume, because initTitleBarUserInfo dereferences these buttons and
		// user_name.
		titleLoginBtn = (Button) findViewById(R.id.login_button);
		titleLogoutBtn = (Button) findViewById(R.id.logout_button);
		iv_logo = (ImageView) findViewById(R.id.icon_title_imgview);
		et_search = (EditText) findViewById(R.id.ui_searchtext);
		// Losing focus on the title search field closes the search popup.
		et_search.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean foucused) {
				if (!foucused) {
					hideStockSearchPopWindow();
				}
			}
		});
		// A click, rather than a focus change, is what opens the search popup.
		et_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogEvent.w(mSelf, "tv.shy.nav.search");
				showStockSearchPopWindow();
			}
		});
		user_name = ((TextView) findViewById(R.id.right_title_name_txt));

		iv_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEvent.w(mSelf, "tv.shy.nav.logo");
				// Each click toggles the logo popup: it opens if closed and closes if open.
				getPopupWindowInstance(iv_logo, POP_WINDOW_TYPE_LOGO);
			}
		});
		titleLoginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEvent.w(mSelf, "tv.shy.nav.login");
				Intent intent = new Intent();
				intent.setClass(TVMainActivity.this, LoginActivity.class);
				TVMainActivity.this.startActivity(intent);
			}
		});
		// Logout does not clear any state here; it opens SettingActivity with the LayOffManager
		// id.
		titleLogoutBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogEvent.w(mSelf, "tv.shy.nav.logout");
				Intent intent = new Intent();
				intent.putExtra("setting_id",
						SettingActivity.LayOffManager);
				intent.setClass(TVMainActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Toggles the shared popup: if it is showing, it is dismissed and dropped; otherwise it is
	 * rebuilt fresh, so the item list follows the current login state. The logo style shifts 100
	 * dp right and 5 px up, and the settings style shifts 95 dp left.
	 */
	private void getPopupWindowInstance(View view, int style) {
		if (mSettingPopupWindow != null && mSettingPopupWindow.isShowing()) {
			mSettingPopupWindow.dismiss();
			mSettingPopupWindow = null;
		} else {
			initSettingPopupWindow(style);

			// 计算弹出框相对于锚点View的偏移
			int xoff = 0;
			int yoff= 0;
			if(style == POP_WINDOW_TYPE_LOGO){
				yoff = -5;
				xoff = (int) (100 * getResources().getDisplayMetrics().density);
			}
			else {
				xoff = -(int) (95 * getResources().getDisplayMetrics().density);
			}
			// Centres the popup under the anchor before adding the offset. With density 1.5, the
			// logo popup is 525 px wide and the anchor 100 px: xoff 150 - (262 - 50) = -62, and
			// yoff -5.
			mSettingPopupWindow.showAsDropDown(view, xoff
					- (mSettingPopupWindow.getWidth() / 2 - view.getWidth() / 2),
					yoff);
		}
	}

	/**
	 * Inflates the popup content, then fills the title, items, background and width according to
	 * the style. A style other than the two known ones would leave array null.
	 */
	private void initSettingPopupWindow(int style) {
		View setting_popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.ui_setting_layout, null, false);

		TextView tv_pop_title = (TextView) setting_popupWindow_view
				.findViewById(R.id.pop_top_tv);

		String[] array = null;
		int width = 0;
		if (style == POP_WINDOW_TYPE_SETTINGS) {
			tv_pop_title.setText("设置");
			if (PadApplication.mPassFlag) {
				array = mContext.getResources().getStringArray(R.array.setting_items);
			} else {
				// Six fixed entries for the logged-out state; their positions 0 to 5 are what the
				// logged-out branch of the click handler below switches on.
				array = new String[] { "登录", "注册","意见反馈","系统评分","检测更新","系统帮助"};
			}
			setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_right);
			width = (int) (228 * getResources().getDisplayMetrics().density);
		} else if (style == POP_WINDOW_TYPE_LOGO) {
			tv_pop_title.setText(getResources().getString(R.string.pop_logo_1));
			tv_pop_title.setGravity(Gravity.NO_GRAVITY);
			array = mContext.getResources().getStringArray(R.array.logo_items);
			// The first logo item is replaced with the live version name; that same row, position
			// 0, is the one that later gets the double-tap listener.
			array[0] = "版本号：" + PhoneInfoManager.getVersionName(mContext);
			setting_popupWindow_view.setBackgroundResource(R.drawable.pop_bg_left);
			width = (int) (350 * getResources().getDisplayMetrics().density);
		}

		// Passing true makes the popup focusable, so key presses go to it while it is open.
		mSettingPopupWindow = new PopupWindow(setting_popupWindow_view, width,
				LayoutParams.WRAP_CONTENT, true);

		// With the background drawable set below, a touch outside the popup dismisses it.
		mSettingPopupWindow.setOutsideTouchable(true);
		mSettingPopupWindow.setTouchable(true);

		// 设置背景，使点击外部可关闭弹出框
		mSettingPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		ListView listview = (ListView) setting_popupWindow_view.findViewById(R.id.setting_list);

		// Wraps each item string in a map under the key "data", which SimpleAdapter binds to
		// setting_item_tv.
		ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < array.length; ++i) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data", array[i]);
			data.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, data,
				R.layout.ui_setting_item_layout, new String[] { "data" },
				new int[] { R.id.setting_item_tv });
		listview.setAdapter(adapter);
		// 列表项目点击监听函数的设置
		if (style == POP_WINDOW_TYPE_SETTINGS) {
			// Login state is read again when an item is clicked, not when the list was built, to
			// choose which position table applies.
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					if (PadApplication.mPassFlag) {
						Intent intent = new Intent();
						switch (position) {
						case 0:
							intent.putExtra("setting_id","");
							break;
						case 1:
							intent.putExtra("setting_id","");
							break;
						case 2:
							intent.putExtra("setting_id","");
							break;
						case 3:
							intent.putExtra("setting_id","");
							break;
						case 4:
							Score();
							break;
						case 5:
							// Marks the check as user-initiated before running it immediately; the
							// delayed check from initAppInfo leaves this flag as it is.
							clickedUpdate = true;
							startProgress();
							updateHandler.sendEmptyMessage(0);
							break;
						case 6:
							intent.putExtra("setting_id","");
							break;
						case 7:
							intent.putExtra("setting_id",
									SettingActivity.LayOffManager);
							break;
						default:
							break;
						}
						// Positions 4 and 5 act in place; every other position, including ones the
						// switch does not list, opens SettingActivity carrying whatever setting_id
						// was set above.
						if (position != 4 && position != 5) {
							intent.setClass(TVMainActivity.this,
									SettingActivity.class);
							startActivity(intent);
						}
					} else {
						switch (position) {
						case 0: {
							Intent intentLogin = new Intent();
							intentLogin.setClass(TVMainActivity.this,
									LoginActivity.class);
							startActivity(intentLogin);
						}
							break;
						case 1: {
							Intent intentRegister = new Intent();
							intentRegister.putExtra("setting_id", SettingActivity.RegistrationManager);
							intentRegister.setClass(TVMainActivity.this,SettingActivity.class);
							startActivity(intentRegister);
						}
							break;
						case 2: {
							Intent intentOpinion = new Intent();
							intentOpinion.putExtra("setting_id","");
							intentOpinion.setClass(TVMainActivity.this,
									SettingActivity.class);
							startActivity(intentOpinion);
						}
							break;
						case 3:
							Score();
							break;
						case 4: {
							clickedUpdate = true;
							startProgress();
							updateHandler.sendEmptyMessage(0);
						}
							break;
						case 5: {
							Intent intentHelp = new Intent();
							intentHelp.putExtra("setting_id","");
							intentHelp.setClass(TVMainActivity.this,
									SettingActivity.class);
							startActivity(intentHelp);
						}
							break;
						default:
							break;
						}
					}
					// Every item click, in either login state, closes the popup afterwards.
					mSettingPopupWindow.dismiss();
				}
			});
		} else if (style == POP_WINDOW_TYPE_LOGO) {
			listview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (position == 0) {
						// The first click on row 0 only installs the touch listener; later taps
						// are counted by it, and because its onTouch returns true, that row no
						// longer produces item clicks.
						view.setOnTouchListener(new onDoubleClickListener() {
							@Override
							public void onItemDoubleClick() {
								EmServerInfo linux = EmNetManager.getInstance().getCurrentServerInfo(1);
								EmServerInfo windows = EmNetManager.getInstance().getCurrentServerInfo(2);
								EmServerInfo history = EmNetManager.getInstance().getCurrentServerInfo(4);
								StringBuffer sb = new StringBuffer();
								Map<String, String> map = PhoneInfoManager
										.getHeader(TVMainActivity.this);
								Set<?> set = map.entrySet();
								Iterator<?> it = set.iterator();
								while (it.hasNext()) {
									Entry<String, String> entry = (Entry<String, String>) it
											.next();
									sb.append(entry.getKey() + ":"
											+ entry.getValue() + "\n");
								}
								// The toast lists one key:value line per request header, then
								// operator, address and lag for server types 1, 2 and 4, then the
								// named default info URL.
								String str = sb.toString()
									+ "\n\nlinux:" + linux.getOperatorName() + ":"
									+ linux.getAddressAndPort()
									+ "[" + linux.getLagString()+"]"
									+ "\nwindows:" + windows.getOperatorName() + ":"
									+ windows.getAddressAndPort()
									+ "[" + windows.getLagString()+"]"
									+ "\nhistory:" + history.getOperatorName() + ":"
									+ history.getAddressAndPort()
									+ "[" + history.getLagString()+"]"
									+ "\n" + getServerInfo(EmNetHelper.sDefaultInfoUrl);
								Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
					        }
						});
					}
				}
			});
		}
	}

	/**
	 * Searches the two-dimensional host table for an exact match and returns the name at the same
	 * [i][j] in the parallel names table, followed by ": " and the URL; no match gives an empty
	 * string.
	 */
	private String getServerInfo(String url) {
		int len = ChooseServer.SERVER_HOSTS.length;
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < ChooseServer.SERVER_HOSTS[i].length; j++) {
				if (ChooseServer.SERVER_HOSTS[i][j].equals(url)) {
					return ChooseServer.SERVER_NAMES[i][j] + ": " + url;
				}
			}
		}
		return "";
	}

	/* 初始化股票查询的数据库 */
	private void initDatabase() {
		// While the table updater is replacing the database, the backup copy is used and a finish
		// handler is registered; once the primary copy is ready, that handler clears the field and
		// runs this method again. When the primary fails to open, the backup is tried.
		updater = StockTableUpdater.getInstance(mContext);
		boolean isInUpdate = updater.isInUpdate(); // 正在更换数据库
		if (!isInUpdate) {
			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabase(mContext);
			}

			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabaseBackUp(mContext); // 使用备份数据库
			}
		} else {
			// Created on the UI thread, so the reopen in handleMessage runs there too, not on the
			// updater's thread.
			updater.setOnFinishUpdateHandler(new Handler() {// 下载数据库完成时的处理
				public void handleMessage(Message msg) {
					database = null;
					initDatabase();
					super.handleMessage(msg);
				}
			});

			if (database == null || !database.isOpen()) {
				database = StockQueryHelper.openDatabaseBackUp(mContext); // 使用备份数据库
			}
		}

	}

	/* 初始化radio按钮 */
	private void initRadios() {
		// Every radio gets both listeners; a missing id in the layout would make findViewById
		// return null and the setter throw.
		mRadioButtons = new RadioButton[radio.length];
		for (int i = 0; i < radio.length; i++) {
			mRadioButtons[i] = (RadioButton) findViewById(radio[i]);
			mRadioButtons[i].setOnCheckedChangeListener(this);// 设置监听
			mRadioButtons[i].setOnClickListener(this);
		}
	}

	public void initMode(int i) {
		// RadioButton.toggle only checks an unchecked button, so calling this on the button that
		// is already checked does nothing and reopens no fragment.
		mRadioButtons[i].toggle();
	}

	private void initFragment() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous radio also fires this callback, so only the checked event opens
		// a fragment; the custom fragment stack is cleared before each switch.
		if (isChecked) {
			CustomFragmentManger.clearFragmentStack();
			openFragment(buttonView.getId());
		}
	}

	/**
	 * Logs the navigation event for the tapped radio, then opens its fragment; an id not listed
	 * does nothing.
	 */
	private void openFragment(int id) {
		switch (id) {
		case R.id.btn_home:// 首页
			LogEvent.w(mSelf, "tv.shy.left.shy");
			openHomeFragment();
			break;
		case R.id.btn_selfstock:// 自选
			LogEvent.w(mSelf, "tv.shy.left.zixuan");
			openZXFragment();
			break;
		case R.id.btn_hsph:// 沪深
			LogEvent.w(mSelf, "tv.shy.left.hushen");
			openHSFragment();
			break;
		case R.id.btn_hsindex:// 指数
			LogEvent.w(mSelf, "tv.shy.left.zhishu");
			openHSZSFragment();
			break;
		case R.id.btn_hsbk:// 板块
			LogEvent.w(mSelf, "tv.shy.left.bankuai");
			openHSBKFragment();
			break;
		case R.id.btn_cjtt:// 头条
			LogEvent.w(mSelf, "tv.shy.left.toutiao");
			openNewsFragment();
			break;
		case R.id.btn_qqsc:// 全球市场
			LogEvent.w(mSelf, "tv.shy.left.quanqiu");
			openQuanQiuFragment();
			break;
		}
	}

	/**
	 * Opening pattern shared by all tabs: look up the fragment by tag; when it exists, detach and
	 * reattach it in one transaction so its view is rebuilt; otherwise create it and replace the
	 * container. commitAllowingStateLoss avoids an exception when this runs after the state was
	 * saved.
	 */
	private void openHomeFragment() {
		FragmentManager manager = getSupportFragmentManager();
		HomeFragment ff = (HomeFragment) manager
				.findFragmentByTag("home");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new HomeFragment();
			transaction.replace(R.id.tabcontent, ff,
					"home");
		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.enter_left, R.anim.exit_left,
				R.anim.enter_right, R.anim.exit_right);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same detach-and-attach or replace pattern as the home tab, using the tag "zixuan".
	 */
	private void openZXFragment() {
		FragmentManager manager = getSupportFragmentManager();
		SelfStockMainFragment ff = (SelfStockMainFragment) manager
				.findFragmentByTag("zixuan");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new SelfStockMainFragment();
			transaction.replace(R.id.tabcontent, ff,
					"zixuan");

		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same pattern for the ranking tab, under the tag "HS".
	 */
	private void openHSFragment() {
		FragmentManager manager = getSupportFragmentManager();
		PadRankingFragment ff = (PadRankingFragment) manager
				.findFragmentByTag("HS");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new PadRankingFragment();
			transaction.replace(R.id.tabcontent, ff,
					"HS");

		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same pattern for the board tab, under the tag "HSBK".
	 */
	private void openHSBKFragment() {
		FragmentManager manager = getSupportFragmentManager();
		PadHSBKFragment ff = (PadHSBKFragment) manager
				.findFragmentByTag("HSBK");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new PadHSBKFragment();
			transaction.replace(R.id.tabcontent, ff,
					"HSBK");

		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same pattern for the index tab, under the tag "HSZS".
	 */
	private void openHSZSFragment() {
		FragmentManager manager = getSupportFragmentManager();
		PadHSIndexFragment ff = (PadHSIndexFragment) manager
				.findFragmentByTag("HSZS");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new PadHSIndexFragment();
			transaction.replace(R.id.tabcontent, ff,
					"HSZS");

		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same pattern for the news tab, under the tag "NEWS".
	 */
	private void openNewsFragment() {
		FragmentManager manager = getSupportFragmentManager();
		NewsInfoFragmentNew ff = (NewsInfoFragmentNew) manager
				.findFragmentByTag("NEWS");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new NewsInfoFragmentNew();
			transaction.replace(R.id.tabcontent, ff,
					"NEWS");
		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Same pattern for the global market tab, under the tag "QQZS".
	 */
	private void openQuanQiuFragment() {
		FragmentManager manager = getSupportFragmentManager();
		PadGlobalStockFragment ff = (PadGlobalStockFragment) manager
				.findFragmentByTag("QQZS");
		FragmentTransaction transaction = manager.beginTransaction();
		if (ff != null) {
			transaction.detach(ff);
		}
		if (ff == null) {
			ff = new PadGlobalStockFragment();
			transaction.replace(R.id.tabcontent, ff,
					"QQZS");

		} else {
			transaction.attach(ff);
		}
		transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_in,R.anim.back_left_in, R.anim.back_right_out);
		transaction.commitAllowingStateLoss();
	}

    /**
     * Static with a factory, so the framework can recreate it; the title resource id lives in its
     * arguments and survives that recreation.
     */
    public static class LogoutDialogFragment extends DialogFragment {
		
		public static LogoutDialogFragment newInstance(int title) {
	        LogoutDialogFragment frag = new LogoutDialogFragment();
	        Bundle args = new Bundle();
	        args.putInt("title", title);
	        frag.setArguments(args);
	        return frag;
	    }
		
		@Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int title = getArguments().getInt("title");

            // Confirming clears the shared preferences, reloads the cached resources and refreshes
            // the title bar; the cast means the host activity has to be a TVMainActivity.
            return new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setMessage(R.string.login_out)
            .setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	ShareCache.clearSharePreferences(getActivity());
                    	ShareCache.reloadResource(getActivity());
                    	((TVMainActivity)getActivity()).initTitleBarUserInfo();
                    }
                }
            )
            .setNegativeButton(R.string.dialog_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }
            )
            .create();
        }
    }
	

	/**
	 * Back, on its first press and not on repeats, calls quitApp; Menu toggles the settings popup
	 * anchored on the visible login or logout button. It always returns false, so default key
	 * handling still runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			quitApp();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			getPopupWindowInstance(PadApplication.mPassFlag ? titleLogoutBtn : titleLoginBtn, POP_WINDOW_TYPE_SETTINGS);
		}
		return false;
	}

	/**
	 * The popup is 300 by 400 dp, scaled by the density that setDisplayMetrics forced; with a
	 * ratio of 2.0 it is 600 by 800 px.
	 */
	private void initSearchStockPopWindow() {

		View search_popupWindow_view = LayoutInflater.from(mContext).inflate(
				R.layout.ui_pop_search, null, false);
		tv_search_nothing = (TextView) search_popupWindow_view
				.findViewById(R.id.tv_search_nothing);

		lv_search_list = (ListView) search_popupWindow_view
				.findViewById(R.id.lv_search_list);

		int width = (int) (300 * getResources().getDisplayMetrics().density);
		int hight = (int) (400 * getResources().getDisplayMetrics().density);
		search_pop_window = new PopupWindow(search_popupWindow_view, width,
				hight);
		search_pop_window.setFocusable(true);
		search_pop_window.setOutsideTouchable(true);
		search_pop_window.setTouchable(true);
		// The background drawable is what allows the outside-touch setting above to dismiss the
		// popup.
		search_pop_window.setBackgroundDrawable(new BitmapDrawable());
		search_pop_window.setAnimationStyle(0);
		search_pop_window.update();

		// Built over mQueryResults itself; an item click closes the self-stock popup manager if
		// one is set, opens the chart for the stock at that position, then closes the search
		// popup.
		mSearchResultAdapter = new SearchResultAdapter(this, mQueryResults,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						if(mSelfPopWindowManager != null){
							mSelfPopWindowManager.onClose();
						}
						CustomFragmentManger.openChartFragment(true, getSupportFragmentManager(), "chart", mQueryResults.get(position));
						search_pop_window.dismiss();
					}
				});
		lv_search_list.setAdapter(mSearchResultAdapter);
		lv_search_list.setItemsCanFocus(true);

		// Clearing the popup field fires the text watcher again, so an empty query runs and the
		// list empties; the next time the popup opens, the hint reads as a request for input.
		search_pop_window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				et_search_pop.setText("");
				et_search.setText("");
				 // Flag 1 is SHOW_IMPLICIT; toggleSoftInput flips the keyboard, so it is shown on
				 // open and hidden again here.
				 imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});

		et_search_pop = (EditText) search_popupWindow_view.findViewById(R.id.ui_searchtext);
		
		et_search_pop.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors each change in the popup field into the title search field.
				String input=s.toString();
				et_search.setText(input);
				// 输入特定口令时进入服务器测速
				if (input.equalsIgnoreCase("pppppp")) {
					// The screen feature helper runs as soon as the passphrase matches, before the
					// user answers the dialog.
					UnitUtilTV.showScreenFeature(TVMainActivity.this);
					AlertDialog.Builder builder = new AlertDialog.Builder(TVMainActivity.this);
					builder.setMessage("是否开始新服务器测速?")
						   .setCancelable(false)
						   .setPositiveButton("是", new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   Intent intent = new Intent(TVMainActivity.this, NSMInPadActivity.class);
					        	   startActivity(intent);
					           }
					       })
					       .setNegativeButton("否",new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					        	   dialog.cancel();
					           }
					       });
					AlertDialog alert = builder.create();
					alert.show();
				}
				
				// The flag is set before the notify, so the woken worker finds pending input; the
				// notify must be made while holding the worker's monitor.
				is_searchinput = true;
				synchronized (mQueryResultRunnable) {
					mQueryResultRunnable.notify();
				}
				
			}
		});
	};

	/**
	 * Drops the popup over the title field by moving it up by the field's height, and posts an
	 * empty message so the hint or the list shows at once for the current results.
	 */
	private void showSearchPopupWindowInstance(View view) {
		search_pop_window.showAsDropDown(view, 0, -et_search.getHeight());
		setDataFromLocalHandler.sendMessage(Message.obtain());
		 imm.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void showStockSearchPopWindow() {
		showSearchPopupWindowInstance(et_search);
	}

	/**
	 * Safe to call before the popup exists or when it is already closed.
	 */
	public void hideStockSearchPopWindow() {
		if (search_pop_window != null && search_pop_window.isShowing()) {
			search_pop_window.dismiss();
		}
	}

	/**
	 * Set by other classes so that opening a chart from search can close their popup first.
	 */
	public void SetSelfPopWindowManager(SelfPopWindowManager mSelfPopWindowManager) {
		this.mSelfPopWindowManager = mSelfPopWindowManager;
	}

	/**
	 * The action switch has no effect; when a chart fragment is present the event is left
	 * unconsumed here, otherwise the default handling applies.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		default:
			break;
		}
		FragmentChart ff = (FragmentChart) getSupportFragmentManager()
				.findFragmentByTag("chart");
		if (ff != null) {
			return false;
		} else {
			return super.onTouchEvent(event);
		}
	}

	private int mLastMotionX = 0;
	private int mInitialMotionX = 0;

	/**
	 * Feeds every event to the velocity tracker. On ACTION_UP, a fast rightward swipe clears the
	 * fragment stack; otherwise the UP event is passed to the chart fragment if one exists. super
	 * is always called, so child views still receive every event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (true) {
			acquireVelocityTracker(ev);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:

				this.mInitialMotionX = (int) ev.getX();
				this.mPointerId = ev.getPointerId(0);

				break;

			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:
				this.mLastMotionX = (int) ev.getX();
				VelocityTracker velocityTracker = this.mVelocityTracker;
				// A unit of 1000 gives pixels per second: a swipe from x=100 to x=500 at 3500 px/s
				// passes both tests (3500 > 3000 and 400 > 333) and clears the stack; a leftward
				// or slower swipe does not.
				velocityTracker.computeCurrentVelocity(1000, this.mMaxVelocity);
				int initialVelocity = (int) VelocityTrackerCompat.getXVelocity(velocityTracker, mPointerId);
				// The tracker is released on every UP and obtained again by the next event, so
				// each gesture starts with no history.
				releaseVelocityTracker();
				// 快速向右滑动时清空Fragment栈
				if (Math.abs(initialVelocity) > 3000
						&& this.mLastMotionX - this.mInitialMotionX > 333) {
					CustomFragmentManger.clearFragmentStack();
				} else {
					FragmentChart ff = (FragmentChart) getSupportFragmentManager()
							.findFragmentByTag("chart");
					if (ff != null) {
						ff.handleTouchEvent(ev);
					}
				}
				break;

			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Creates the tracker lazily, so the first event of each gesture obtains it.
	 */
	private void acquireVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * Clears, recycles and drops the tracker so the next acquire starts fresh.
	 */
	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.clear();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}

	}

	/**
	 * Queues the request in the inherited request machinery; replies are delivered to
	 * httpCompleted.
	 */
	public void sendRequest(RequestInterface request) {
		addRequest(request);
	}

	/**
	 * A CommonResponse carries the time and IP replies by request id: the time reply holds two
	 * ints, date and time, which go to TimeManager, and the date is also stored through
	 * recordLogInfoHandler. A SpecialResponse is handled by its msg_id; ids other than 31 and 32
	 * are ignored.
	 */
	@Override
	public void httpCompleted(ResponseInterface result) {
		// 处理服务器时间、本机IP地址及未读消息数的响应
		if (result != null) {
			if (result instanceof CommonResponse) {
				CommonResponse resp = (CommonResponse) result;
				byte[] timeData = resp.getData(5023);
				if (timeData != null) {
					StructResponse structResponse = new StructResponse(timeData);
					int date = structResponse.readInt();
					int time = structResponse.readInt();
					Logger.e("shabi", "date:" + date + ",time:" + time);
					TimeManager.setServerTime(date, time);
					Message logMsg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("log_date", String.valueOf(date));
					logMsg.setData(bundle);
					recordLogInfoHandler.sendMessage(logMsg);
				}
				byte[] ipData = resp
						.getData(5043);
				// At least four bytes are required; each is widened without sign and joined with
				// dots.
				if (ipData != null && ipData.length > 3) {
					String sip = unsignedByteToInt(ipData[0]) + "."
							+ unsignedByteToInt(ipData[1]) + "."
							+ unsignedByteToInt(ipData[2]) + "."
							+ unsignedByteToInt(ipData[3]);
					Logger.i("Main", "sip:" + sip);
					PhoneInfo.setIP(sip);
				}
			} else if (result instanceof SpecialResponse) {
				SpecialResponse response = (SpecialResponse) result;
				int msgId = response.msg_id;
				switch (msgId) {
				// 获取未读消息数
				case 31:
					// Sums the second column of every row; rows {"a","2"} and {"b","3"} store 5
					// under superscriptcnt. A null array stores 0, and a non-numeric count throws
					// NumberFormatException out of this method.
					String[][] cnt_array = RespMsgNotReadCnt.getRespMsgNotReadCnt(response);

					int superScriptCnt = 0;
					if (cnt_array != null) {
						for (int i = 0; i < cnt_array.length; i++) {
							superScriptCnt += Integer.parseInt(cnt_array[i][1]);
						}
					}

					SharedPreferences settings = PadApplication.getMyApp()
							.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);
					settings.edit().putInt("superscriptcnt", superScriptCnt)
							.commit();

					break;

				case 32:
					Log.e("====MSG_DEVICE_ID====", response.content + ">>>>>>>");
					break;
				}

			}
		}
	}

	// 把一个字节转化成无符号整数
	private int unsignedByteToInt(byte b) {
		// Masks off the sign extension, so a byte of -1 becomes 255, giving values 0 to 255.
		return (int) b & 0xFF;
	}

	/**
	 * Static, so it stays set across instances; only the two update menu items set it, right
	 * before they trigger a check.
	 */
	public static boolean clickedUpdate = false;// 标志手动点击检测更新

	/**
	 * Any message starts the update check; initAppInfo sends one after 1200 ms, and the menu sends
	 * one immediately.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UpdateDialog.getInstance().startUpdate();
			super.handleMessage(msg);
		}
	};

	// 评分函数
	private void Score() {
		// Opens the store details page for this package with ACTION_VIEW; when no app can handle
		// it, startActivity throws ActivityNotFoundException.
		Uri uri;
		uri = Uri.parse("market://details?id=" + getPackageName());
		Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(mIntent);
	}

	/**
	 * Works through the static mSelf, so it needs an instance created first. Blocking descendants
	 * and clearing focus keeps key focus out of the main content; passing true restores
	 * FOCUS_AFTER_DESCENDANTS.
	 */
	public static void setMainFrameFocusable(boolean canFocus) {
		ViewGroup main_content_layout = (ViewGroup) mSelf.findViewById(R.id.main_content_layout);
		if (!canFocus) {
			main_content_layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			main_content_layout.clearFocus();
		} else {
			main_content_layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
	}

	/**
	 * Stores the server date string from httpCompleted under log_date in the log_info preferences,
	 * overwriting the previous value.
	 */
	private Handler recordLogInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String serverDate = msg.getData().getString("log_date");
			SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
			Editor editor = share.edit();
			editor.putString("log_date", serverDate);
			editor.commit();
		}

	};

	/**
	 * Counts ACTION_DOWN events; on the second one it fires when the gap is under 1000 ms, then
	 * resets every counter either way. Downs at t and t+600 fire; at t and t+1500 they only reset.
	 * Every touch is consumed.
	 */
	abstract class onDoubleClickListener implements OnTouchListener,onDoubleClick {

		int count = 0;
		int firstClick = 0;
		int secondClick = 0;

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				count++;
				if (count == 1) {
					firstClick = (int) System.currentTimeMillis();
				} else if (count == 2) {
					secondClick = (int) System.currentTimeMillis();
					if (secondClick - firstClick < 1000) {
						onItemDoubleClick();
					}
					count = 0;
					firstClick = 0;
					secondClick = 0;
				}
			}
			return true;
		}

	}
	
	interface onDoubleClick {
		public void onItemDoubleClick();
	}
	
	/**
	 * Applies the screen size stored in WelcomeActivity's static fields; if either one is zero or
	 * negative, the metrics are left untouched and a toast is shown.
	 */
	private void changeDisplayMetrics() {
		try {
			if (WelcomeActivity.screenHeight > 0 && WelcomeActivity.screenWidth > 0) {
				setDisplayMetrics(WelcomeActivity.screenHeight, WelcomeActivity.screenWidth);
			} else {
				Toast.makeText(mContext, "屏幕参数不正确", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Changes the application's shared DisplayMetrics in place, so every later dp conversion uses
	 * the new density; the first call saves a copy of the original into
	 * PadApplication.defaultDisplayMetrics.
	 */
	private synchronized void setDisplayMetrics(int screenHeight, int screenWidth) {
			DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
			if (PadApplication.defaultDisplayMetrics == null) {
				DisplayMetrics olddm = new DisplayMetrics();
				olddm.setTo(dm);
				PadApplication.defaultDisplayMetrics = olddm;
			}
			// Density is the screen height over 520: a height of 1040 gives 2.0, so densityDpi,
			// xdpi and ydpi are all 320, and scaledDensity is 2.0.
			float ratio = (float) screenHeight / 520.0f; // 520.0f screen length
															// = standard length
			dm.density = ratio; // 屏幕密度（像素比例）
			dm.scaledDensity = dm.density; // 同上，字体displayMetrics
			dm.densityDpi = (int) (160 * dm.density); // 屏幕密度DPI
			dm.xdpi = dm.densityDpi;
			dm.ydpi = dm.densityDpi;
			dm.heightPixels = screenHeight;
			dm.widthPixels = screenWidth;
			dm.setTo(dm);
	}

}
