/*
 * Shows the news list for one tab column and keeps it up to date from a news API. On first
 * creation it reads the tab arguments, inflates a root view that is then reused, and wires a
 * pull-to-refresh list that starts with the cached first page. Network replies arrive in
 * httpCompleted and are handed by message id to mHandler. For articles, mHandler parses them into
 * arrayNews, which backs the adapter; for bulletins, it builds a sliding header. mIsBottomRefresh
 * decides whether a reply replaces or appends to the list and whether it is cached. A floating
 * date label follows the list as it scrolls.
 */
package com.elveza.gpad.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.util.Logger;
import com.elveza.android.tv.R;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.view.sliding.AbOnChangeListener;
import com.elveza.android.view.sliding.AbOnItemClickListener;
import com.elveza.android.view.sliding.AbSlidingPlayView;
import com.elveza.android.view.sliding.NewsOnScrollListView;
import com.elveza.gpad.news.adapter.RealTimeNewsAdapter;
import com.elveza.gpad.news.bean.Bulletin;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.list.pic.AsynImageLoader;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;

import java.util.ArrayList;

public class FragmentTabBase extends MyBaseFragment {

	private NewsOnScrollListView mListView;

	private AbSlidingPlayView mSlidingPlayView = null;

	/**
	 * Set to true by onGetDown and to false by refresh. It chooses between replacing and appending
	 * in parseArticleList and between caching and not caching in saveDataList.
	 */
	private boolean mIsBottomRefresh = false;

	/**
	 * Reset to 1 by refresh and incremented on each load-more, but only sendGubaRequest puts it
	 * into the URL.
	 */
	public int page = 1;

	public int NUM = 20;

	/**
	 * Request tag that httpCompleted uses to route the article-list reply.
	 */
	public final int MSG_ID_ARTICLE_LIST = 1000;

	public final int MSG_ID_BULLETIN = 1001;

	public ArrayList<Bulletin> arrBulletin;

	public ArrayList<NewsInfoBean> arrayNews = new ArrayList<NewsInfoBean>();

	public LayoutInflater mInflater;

	public RealTimeNewsAdapter adapterNews;

	private Activity mActivity;

	public final int HANDLER_MSG_DATA_REFRESH = 0;

	public final int HANDLER_MSG_BULLETIN_REFRESH = 1;
	
	private View root;

	public int IndexInTab = 1;
	
	private TextView mTxtTimeTip;

	/**
	 * Created with no Looper, so it runs on the thread that built the fragment. The refresh
	 * indicator is closed even when parsing throws.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MSG_DATA_REFRESH) {
				try {
					parseArticleList((String) msg.obj);
				} catch (Exception e) {
					Logger.e(e.toString());
				}
				mListView.onRefreshComplete("",
						mIsBottomRefresh ? 1 : 0);
			} else if (msg.what == HANDLER_MSG_BULLETIN_REFRESH) {
				try {
					parseBulletin((String) msg.obj);
				} catch (Exception e) {
					Logger.e(e.toString());
				}
			}
		};
	};

	/**
	 * Request failures only close the refresh indicator, passing 1 for a bottom load and 0 for a
	 * top refresh.
	 */
	private Handler mExcptionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mListView.onRefreshComplete("",
					mIsBottomRefresh ? 1 : 0);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and sets up the view. Later calls reuse root and detach it
		// from its old parent, because a view can have only one parent.
		if (root == null) {
			Bundle bd = getArguments();
			if (bd != null) {
				tabIndex = bd.getInt("TAB_INDEX");
				strTabText = bd.getString("TAB_TEXT");
				tabColumn = bd.getString("TAB_COLUMN");
			}
			Logger.d("HHP", "tabIndex = " + tabIndex + "strTabText = "
					+ strTabText + "tabColumn = " + tabColumn);

			root = inflater.inflate(R.layout.news_fragment_gd, container, false);

			mInflater = inflater;
			initView();
		}
		ViewGroup parent = (ViewGroup)root.getParent();
		if(parent != null)
			parent.removeView(root);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadDataList();
		mListView.iniList();

	}

	/**
	 * 获取之前缓存的列表
	 */
	private void loadDataList() {
		// Only an ArrayList is accepted. The unchecked cast relies on the cache holding the
		// NewsInfoBean list that saveDataList wrote.
		Object object = loadObject();
		if (object != null && object instanceof ArrayList) {
			arrayNews = (ArrayList<NewsInfoBean>) object;
			adapterNews = new RealTimeNewsAdapter(mListView, arrayNews, mActivity,
					mListView.getOnItemClickListener());
			mListView.setAdapter(adapterNews);
		}
	}

	/**
	 * 保存第一页数据列表
	 */
	private void saveDataList(Object o) {
		// Only top-refresh replies are stored, so the cache holds the first page and not the pages
		// appended later.
		if (!mIsBottomRefresh) {
			saveObject(o);
		}
	}

	private void initView() {
		initListView();
		getBulletin();
	}

	private void initListView() {
		mTxtTimeTip = (TextView) root.findViewById(R.id.txt_time_tip);
		mListView = (NewsOnScrollListView) root.findViewById(R.id.lvNewsTest);
		mListView.setOnRefreshListener(new NewsRefreshListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onGetDown() {
				mIsBottomRefresh = true;
				page++;
				sendGubaRequestForBottom();
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Logger.d("HHP", "position = " + position + "    id = " + id);
				// Treats the row id as an index into arrayNews, so the adapter's item ids must
				// match those indices. The click is recorded in the database before the detail
				// fragment replaces this one.
				NewsInfoBean news = arrayNews.get((int)id);
				mDataBaseHelper.insertClicked(news.getNewsid());
				
				final NewsInfoContentFragment fragment = new NewsInfoContentFragment();
				Bundle bundle = new Bundle();
				bundle.putString("news_id", news.getNewsid());
				bundle.putString("news_type", news.getNewstype());
				bundle.putString("news_title", strTabText);
				fragment.setArguments(bundle);
				CustomFragmentManger.replaceFragment(fragment, "news");
			}
		});
		
		mListView.setOnScrollListenerOther(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The label height is ds. If the second visible row shows its time group and its
				// top is above ds, the label is pushed up to end at that row's top. For example,
				// with ds 40 and a row top of 25, the label is laid out from -15 to 25. Otherwise
				// the label is pinned from 0 to ds.
				View view_first = view.getChildAt(1);
				if(view_first != null){
					int ds = mTxtTimeTip.getBottom() - mTxtTimeTip.getTop();
					View time = view_first.findViewById(R.id.tv_newstime_group);
					if(time != null && time.getVisibility() == View.VISIBLE && view_first.getTop() < ds){
						mTxtTimeTip.layout(mTxtTimeTip.getLeft(), view_first.getTop() - ds, mTxtTimeTip.getRight(),view_first.getTop() + ds - ds);						
					}else
						mTxtTimeTip.layout(mTxtTimeTip.getLeft(), 0, mTxtTimeTip.getRight(), ds);
				}
				
				// The first visible row's time-group tag becomes the label text. A row without the
				// group hides the label, and a group without a String tag leaves the label
				// unchanged.
				View view_t = view.getChildAt(0);
				if(view_t != null){
					View time = view_t.findViewById(R.id.tv_newstime_group);
					if(time != null){
					Object tag = time.getTag();
						if(tag != null && tag instanceof String){
							mTxtTimeTip.setText((String)tag);
							mTxtTimeTip.setVisibility(View.VISIBLE);
						}
					}else
						mTxtTimeTip.setVisibility(View.GONE);
				}
			}

		});
		mListView.setRefreshable(true);
		mListView.setRefreshBottomAuto(true);
		// Loading more stays off until parseArticleList sees that AllCount exceeds the number of
		// loaded items.
		mListView.setBottomEnable(false);
		mListView.setAdapter(null);
	}

	/**
	 * A top refresh restarts paging and clears the bottom flag, so the reply replaces the list.
	 */
	private void refresh() {
		page = 1;
		mIsBottomRefresh = false;
		sendGubaRequest(page);
	}

	private void initSlidingPlayView(ArrayList<Bulletin> arr) {
		// 获取广告图片窑口
		mListView.removeHeaderView(mSlidingPlayView);
		mSlidingPlayView = new AbSlidingPlayView(mActivity);
		for (int i = 0; i < arr.size(); i++) {
			Bulletin bi = arr.get(i);
			View mPlayView = mInflater.inflate(R.layout.play_view_item, null);
			ImageView mPlayImage = (ImageView) mPlayView
					.findViewById(R.id.mPlayImage);
			TextView mPlayText = (TextView) mPlayView
					.findViewById(R.id.mPlayText);
			mPlayText.setText(bi.getSimTitle());

			AsynImageLoader.getInstance(mActivity).showImageAsyn(mPlayImage,
					bi.getImage(), R.drawable.guba_icon_default_head);
			mPlayView.setTag(bi.getNewsid());
			mSlidingPlayView.addView(mPlayView);
		}
		mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
		// The height is a fixed 300 pixels, not density-scaled.
		mSlidingPlayView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 300));
		mListView.addHeaderView(mSlidingPlayView);
		mSlidingPlayView.setParentListView(mListView);

		mSlidingPlayView.setOnItemClickListener(new AbOnItemClickListener() {
			@Override
			public void onClick(int position) {
				// Bounds-checked against arrBulletin, the same list the header pages were built
				// from.
				if (position >= 0 && position < arrBulletin.size()) {
					String newsId = arrBulletin.get(position).getNewsid();
					Logger.d("HHP", "cliecked newsId: " + newsId);
				}
			}
		});

		mSlidingPlayView.setOnPageChangeListener(new AbOnChangeListener() {

			@Override
			public void onChange(int position) {
			}

		});
		startBulletinPlay();

	}

	@Override
	public void onPause() {
		super.onPause();
		// 停止轮播
		if (mSlidingPlayView != null) {
			mSlidingPlayView.stopPlay();
		}

		// Closes any refresh indicator that is still shown, so it does not persist after the
		// fragment is paused.
		if (mListView != null) {
			mListView.onRefreshComplete("",
					mIsBottomRefresh ? 1 : 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startBulletinPlay();
		if (adapterNews != null) {
			// Calls refreshDB before notifyDataSetChanged so the rows rebind after the adapter
			// reloads.
			adapterNews.refreshDB();
			adapterNews.notifyDataSetChanged();
		}
	}

	public void startBulletinPlay() {
		if (mSlidingPlayView != null) {
			// Stops before starting so a carousel that is already running is restarted, not
			// started a second time.
			mSlidingPlayView.stopPlay();
			mSlidingPlayView.startPlay();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Only hands the content to mHandler. Replies of another type or with an unknown msg_id
		// are dropped.
		if (resp != null && resp instanceof SpecialResponse) {
			SpecialResponse response = (SpecialResponse) resp;
			Message msg = new Message();
			switch (response.msg_id) {
			case MSG_ID_ARTICLE_LIST:
				msg.what = HANDLER_MSG_DATA_REFRESH;
				msg.obj = response.content;
				mHandler.sendMessage(msg);
				break;
			case MSG_ID_BULLETIN:
				msg.what = HANDLER_MSG_BULLETIN_REFRESH;
				msg.obj = response.content;
				mHandler.sendMessage(msg);
				break;
			default:
				break;
			}
		}
	}

	
	private void parseArticleList(String content) {
		Logger.d("HHP",content);
		// The total is read before parsing and decides below whether loading more is allowed.
		int ac = NewsInfoBean.getAllCount(content);
		
		ArrayList<NewsInfoBean> arr = NewsInfoBean.parse(content);

		saveDataList(arr);

		// A top refresh clears the list even when parse returned null because rc was not 1. A
		// bottom load appends only non-empty results.
		if (!mIsBottomRefresh) {
			arrayNews.clear();
			if (arr != null) {
				if (arr.size() > 0)
					arrayNews.addAll(arr);
			}
		} else {
			if (arr != null) {
				if (arr.size() > 0)
					arrayNews.addAll(arr);
			}
		}

		// The first reply creates and attaches the adapter, and later replies only notify it. The
		// label starts with the first ten characters of the first item's showtime.
		if (adapterNews == null) {
			adapterNews = new RealTimeNewsAdapter(mListView, arrayNews, mActivity,
					mListView.getOnItemClickListener());
			mListView.setAdapter(adapterNews);
			if(arrayNews.size() > 0)
				mTxtTimeTip.setText(arrayNews.get(0).getShowtime().substring(0, 10));
		} else
			adapterNews.notifyDataSetChanged();

		// For example, AllCount 45 with 40 items enables loading more, and 45 items disables it. A
		// missing count reads as 0 and also disables it.
		if (ac <= arrayNews.size()) {
			mListView.setBottomEnable(false);
		} else {
			mListView.setBottomEnable(true);
		}
	}

	/**
	 * Supplies the cursor for sendGubaRequestForBottom, or "" when the list is empty.
	 */
	public String getLastId() {
		if (arrayNews != null && arrayNews.size() > 0) {
			return arrayNews.get(arrayNews.size() - 1).getId();
		}
		return "";
	}

	@Override
	public void onRefreshButtonClicked() {
		if (mListView != null) {
			mListView.setSelection(0);
			mListView.iniList();
		}

	}

	/**
	 * The header is rebuilt only for a non-empty bulletin list, so an empty or failed reply keeps
	 * the current carousel.
	 */
	protected void parseBulletin(String string) {
		arrBulletin = Bulletin.parse(string);
		if (arrBulletin != null && arrBulletin.size() != 0) {
			initSlidingPlayView(arrBulletin);
		}
	}

	public void getBulletin(){
		
	}
	
	@Override
	public void sendGubaRequest(int page) {
		// Nothing is sent when isConnectOnce returns false, so no reply comes back.
		if (GlobalFunction.isConnectOnce(mActivity, false)) {

			// For example, with NUM 20 and page 2 the URL ends in "__20_2____.html".
			String mUrl = "newsapi.elveza.com/kuaixun/v1/getlist_m_"
					+ tabColumn + "__" + NUM + "_" + page + "____.html";
			SpecialRequest request = new SpecialRequest(mUrl, true,
					true);
			request.msg_id = MSG_ID_ARTICLE_LIST;
			EmNetManager.getInstance().addRequest(request, true, this);
		}
	}

	@Override
	public void sendGubaRequestForBottom() {
		if (GlobalFunction.isConnectOnce(mActivity, false)) {

			// Pages by the id of the last loaded item instead of by page number.
			String mUrl = "newsapi.elveza.com/kuaixun/v1/getlist_m_"
					+ tabColumn + "__" + NUM + "___"
					+ getLastId() + "__.html";
			SpecialRequest request = new SpecialRequest(mUrl,
					true, true);
			request.msg_id = MSG_ID_ARTICLE_LIST;
			EmNetManager.getInstance().addRequest(request, true, this);
		}
	}
	
	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		// Routes the failure to mExcptionHandler, which closes the refresh indicator on its own
		// thread.
		mExcptionHandler.sendEmptyMessage(0);
	}
}
