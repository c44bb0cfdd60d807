/*
 * Shows the real-time news tab: a pull-to-refresh list filled from a paged JSON feed for the
 * column read from the fragment arguments, with a pinned time tip that follows the scroll.
 * Requests go out through EmNetManager with this fragment as the callback. httpCompleted turns
 * each response into a Message for mHandler, which either parses a list into arrayNews (the list
 * the adapter shares) or reads a count of newer items. While the fragment is resumed,
 * getNewsCountRunnable polls that count every TIMER_COUNT_NEWS ms, and a positive count triggers
 * refresh. mIsBottomRefresh decides whether a list response replaces or appends to arrayNews, and
 * whether it is cached through saveObject.
 */
package com.elveza.gpad.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.util.Logger;
import com.elveza.android.tv.R;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.view.sliding.NewsOnScrollListView;
import com.elveza.android.view.sliding.OnUnreadNewsCount;
import com.elveza.gpad.news.adapter.RealTimeNewsAdapter;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.cynono.android.global.GlobalFunction;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 实时快讯
 *
 */
public class FragmentTabRealtime extends MyBaseFragment {
    private View root;
    /**
     * The same list instance is handed to RealTimeNewsAdapter, so it is edited in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    public ArrayList<NewsInfoBean> arrayNews = new ArrayList<NewsInfoBean>();
    private NewsOnScrollListView mListView;
    private TextView mTxtTimeTip;
    public RealTimeNewsAdapter adapterNews;
    public LayoutInflater mInflater;
    /**
     * True after a load-more and false after refresh. It picks append over replace in
     * parseArticleList, skips caching of appended pages, and is passed to onRefreshComplete as 1
     * or 0.
     */
    private boolean mIsBottomRefresh = false;
    private Activity mActivity;
    /**
     * Reset to 1 by refresh and raised by onGetDown. Only sendGubaRequest puts it into a URL; the
     * load-more URL uses getLastId instead.
     */
    public int page = 1;
    /**
     * Page size written into both list URLs.
     */
    public int NUM = 20;

    /**
     * 消息定义
     */
    public final int MSG_ID_ARTICLE_LIST = 1000;
    /**
     * The msg_id values tag outgoing requests so httpCompleted can tell a list response (1000)
     * from a count response (1001). The HANDLER_MSG values are the matching Message.what codes
     * read by mHandler.
     */
    public final int MSG_ID_COUNT_NEW = 1001;
    public final int HANDLER_MSG_DATA_REFRESH = 0;
    public final int HANDLER_MSG_COUNT_NEW = 1;
    public OnUnreadNewsCount onUnread;
    /**
     * Poll period in milliseconds: 10000 means getCount4News runs about every ten seconds while
     * the fragment is resumed.
     */
    public long TIMER_COUNT_NEWS = 10000; // 轮询更新获取最新
    /**
     * Id of the newest shown item, sent to the count endpoint. It keeps its last value when
     * arrayNews is empty, and while it is empty no count request is made.
     */
    public String MAXID = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused across onCreateView calls, so the arguments are read
        // and the list is wired only the first time.
        if (root == null) {
            Bundle bd = getArguments();
            if (bd != null) {
                tabIndex = bd.getInt("TAB_INDEX");
                strTabText = bd.getString("TAB_TEXT");
                tabColumn=bd.getString("TAB_COLUMN");
            }
            root = inflater.inflate(R.layout.news_fragment_gd, container,
                    false);
            mInflater = inflater;
            initView();
        }
        // A reused root may still be attached to the container of an earlier view. It is detached
        // first because a View can have only one parent.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
        return root;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the list cached by saveObject, if any, once the activity exists and mActivity is
        // set for the adapter.
        loadDataList();
    }

    private void loadDataList() {
        Object object = loadObject();
        // Only an ArrayList from the cache is used; null or any other type leaves the list as it
        // is.
        if (object != null && object instanceof ArrayList) {
            arrayNews.clear();
            arrayNews.addAll((ArrayList<NewsInfoBean>) object);
            // The adapter is made lazily, here or in parseArticleList, whichever runs first,
            // because initListView sets no adapter.
            if (adapterNews == null) {
                adapterNews = new RealTimeNewsAdapter(mListView, arrayNews,
                        mActivity, onItemClickListener);
                mListView.setAdapter(adapterNews);
            }
            adapterNews.notifyDataSetChanged();
        }
    }

    private void saveDataList(Object o) {
        // Only refresh results are cached, so the cache never holds a list grown by load-more.
        if (!mIsBottomRefresh) {
            saveObject(o);
        }
    }

    private void initView() {
        initListView();
        getBulletin();
    }

    public void getBulletin() {

    }

    private void initListView() {
        mTxtTimeTip = (TextView) root.findViewById(R.id.txt_time_tip);
        mListView = (NewsOnScrollListView) root.findViewById(R.id.lvNewsTest);
        mListView.setItemsCanFocus(true);
        mListView.setOnRefreshListener(new NewsRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }




            @Override
            public void onGetDown() {
                // Load-more sets the flag before the request so that parseArticleList appends. The
                // page counter is raised even though the request is keyed on the last id.
                mIsBottomRefresh = true;
                page++;
                sendGubaRequestForBottom();
            }
        });

        // Asks for the first page as soon as the view is built; the response arrives later through
        // httpCompleted and mHandler.
        sendGubaRequest(1);

        // 滚动监听
        mListView.setOnScrollListenerOther(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The second visible child is the next row that may carry a date group header.
                // When that header nears the top, it pushes the pinned tip upward.
                View item = view.getChildAt(1);
                if (item != null) {
                    // ds is the tip's height. Example: with ds 30 and the next header's top at 20,
                    // the tip is laid out from -10 to 20, so it slides out as the header rises;
                    // otherwise it sits at 0 to ds.
                    int ds = mTxtTimeTip.getBottom() - mTxtTimeTip.getTop();
                    View tip = item.findViewById(R.id.tv_newstime_group);
                    if (tip != null && tip.getVisibility() == View.VISIBLE
                            && item.getTop() < ds) {
                        mTxtTimeTip.layout(mTxtTimeTip.getLeft(),
                                item.getTop() - ds, mTxtTimeTip.getRight(),
                                item.getTop() + ds - ds);
                    } else {
                        mTxtTimeTip.layout(mTxtTimeTip.getLeft(), 0,
                                mTxtTimeTip.getRight(), ds);
                    }
                }

                // The first visible child supplies the tip text from the String tag of its group
                // view. A child without that view hides the tip, while a tag that is not a String
                // leaves the tip unchanged.
                item = view.getChildAt(0);
                if (item != null) {
                    View tip = item.findViewById(R.id.tv_newstime_group);
                    if (tip != null) {
                        Object tag = tip.getTag();
                        if (tag != null && tag instanceof String) {
                            mTxtTimeTip.setText((String) tag);
                            mTxtTimeTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mTxtTimeTip.setVisibility(View.GONE);
                    }
                }

            }
        });
        // Pull-down refresh is on and bottom refresh is off; the adapter stays null until data
        // arrives.
        mListView.setRefreshable(true);
        mListView.setRefreshBottomAuto(true);
        mListView.setBottomEnable(false);   //取消列表底部的刷新
        mListView.setAdapter(null);
    }

    private void refresh() {
        // A refresh starts again from page 1 and switches back to replace mode, so the next list
        // response clears arrayNews.
        page = 1;
        mIsBottomRefresh = false;
        sendGubaRequest(page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the polling loop that onResume starts, and closes any refresh indicator still
        // showing.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacks(getNewsCountRunnable);
        }

        if (mListView != null) {
            mListView.onRefreshComplete("",
                    mIsBottomRefresh ? 1 : 0
            );
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (adapterNews != null) {
            adapterNews.refreshDB();
            adapterNews.notifyDataSetChanged();
        }

        // Runs the poll at once, which also schedules the next run TIMER_COUNT_NEWS ms later.
        getNewsCountRunnable.run();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
        // Responses of another type, or with a msg_id other than the list or count ids, are
        // dropped. The content is forwarded as the Message object so mHandler does the parsing.
        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            Message msg = new Message();

            switch (response.msg_id) {
                case MSG_ID_ARTICLE_LIST:
                    msg.what = HANDLER_MSG_DATA_REFRESH;
                    msg.obj = response.content;
                    mHandler.sendMessage(msg);
                    break;
                case MSG_ID_COUNT_NEW:
                    msg.what = HANDLER_MSG_COUNT_NEW;
                    msg.obj = response.content;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the fragment, so the refresh
     * indicator is closed on that thread when exception() reports a failed request.
     */
    private Handler mExcptionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            mListView.onRefreshComplete("",
                    mIsBottomRefresh ? 1 : 0
            );
        }
    };

    @Override
    public void exception(Exception e, HttpHandler handler) {
        super.exception(e, handler);
        mExcptionHandler.sendEmptyMessage(0);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A parse failure is only logged; the refresh indicator is closed either way.
            if (msg.what == HANDLER_MSG_DATA_REFRESH) {
                try {
                    parseArticleList((String) msg.obj);
                } catch (Exception ex) {
                    Logger.e(ex.toString());
                }

                mListView.onRefreshComplete("",
                        mIsBottomRefresh ? 1 : 0
                );
            }
            // 获取新闻总数
            else if (msg.what == HANDLER_MSG_COUNT_NEW) {
                // getCount gives -1 on error and 0 when nothing is new; only a positive count
                // reloads the first page.
                int Count = getCount((String) msg.obj);
                if (Count == -1) {
                    Logger.d("HHP", "News Count = " + "出错了");
                }
                if (Count > 0) {
                    Logger.d("HHP", "News Count = " + Count);
                    refresh();
                } else {
                    Logger.d("HHP", "News Count = " + Count);
                }
                mListView.onRefreshComplete("",
                        mIsBottomRefresh ? 1 : 0
                );
            }
        }
    };

    /**
     * 解析
     */
    private void parseArticleList(String content) {
        // A top refresh replaces the list and a bottom refresh appends to it. The cache is
        // written, on refresh only, before the list changes.
        NewsInfoBean.getAllCount(content);
        ArrayList<NewsInfoBean> arr = NewsInfoBean.parse(content);
        saveDataList(arr);
        if (!mIsBottomRefresh) {
            arrayNews.clear();

            if (arr != null && arr.size() > 0) {
                arrayNews.addAll(arr);
            }
        } else {
            if (arr != null && arr.size() > 0) {
                arrayNews.addAll(arr);
            }

        }

        // First data builds the adapter and sets the tip to the first ten characters of the newest
        // item's show time. substring throws if that text is shorter, and mHandler catches and
        // logs the exception.
        if (adapterNews == null) {
            adapterNews = new RealTimeNewsAdapter(mListView, arrayNews,
                    mActivity, onItemClickListener);
            mListView.setAdapter(adapterNews);
            if (arrayNews.size() > 0)
                mTxtTimeTip.setText(arrayNews.get(0).getShowtime().substring(0, 10));
        } else {
            adapterNews.notifyDataSetChanged();
        }

        mListView.onRefreshComplete();
    }


    /**
     * 解析返回的JSON数据，显示新的新闻数
     */
    private int getCount(String obj) {
        // Example: {"rc":1,"count":"3"} gives 3. An rc of 0, a missing rc, or unreadable JSON
        // gives -1, and rc 1 with no count gives 0.
        int count = 0;
        try {
            JSONObject jo = new JSONObject(obj);
            // rc 不为1 表示出错
            if (jo.has("rc")) {
                if (jo.getInt("rc") != 1) {
                    count = -1;
                } else {
                    if (jo.has("count")) {
                        count = Integer.valueOf(jo.getString("count"));
                    }
                }
            } else {
                count = -1;
            }
        } catch (Exception e) {
            count = -1;
        }
        return count;

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {

            // position indexes arrayNews directly.
            NewsInfoBean news = arrayNews.get(position);
            // Records the click in the database and redraws with the list, then opens the article
            // by its id and type, titled with this tab's text, under the "news" tag.
            mDataBaseHelper.insertClicked(news.getNewsid());
            adapterNews.notifyDataSetChanged(arrayNews);
            NewsInfoContentFragment newsInfoContentFragment = new NewsInfoContentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("news_id", news.getNewsid());
            bundle.putString("news_type", news.getNewstype());
            bundle.putString("news_title", strTabText);
            newsInfoContentFragment.setArguments(bundle);
            CustomFragmentManger.replaceFragment(newsInfoContentFragment,
                    "news");
        }
    };

    public void onRefreshButtonClicked() {
        // 点击刷新，刷新列表并定位到第一条
        if (mListView != null) {
            mListView.setSelection(0);
            mListView.iniList();
        }
    }

    /**
     * 得到当前列表显示的最后一条数据的ID
     */
    public String getLastId() {
        // An empty list gives "", which sendGubaRequestForBottom puts into the URL as it is.
        if (arrayNews != null && arrayNews.size() > 0) {
            return arrayNews.get(arrayNews.size() - 1).getId();
        }
        return "";
    }

    /**
     * 获得第一页数据
     */
    public void sendGubaRequest(int page) {
        // Nothing is sent when offline. The response comes back through httpCompleted, tagged
        // MSG_ID_ARTICLE_LIST.
        if (GlobalFunction.isConnectOnce(mActivity, false)) {
            // For column c, NUM 20 and page 1, the URL is
            // "newsapi.elveza.com/kuaixun/v1/getlist_m_c__20_1____.html".
            String mUrl = "newsapi.elveza.com/kuaixun/v1/getlist_m_"+tabColumn+"__"+NUM+"_"+page+"____.html";
            SpecialRequest request = new SpecialRequest(mUrl, true, true);
            request.msg_id = MSG_ID_ARTICLE_LIST;
            EmNetManager.getInstance().addRequest(request, true, this);
        }
    }

    /**
     * 获得更多的数据
     */
    public void sendGubaRequestForBottom() {
        if (GlobalFunction.isConnectOnce(mActivity, false)) {
            // Load-more is keyed on the oldest shown id instead of a page number. Example: column
            // c and last id 42 give getlist_m_c__20___42__.html.
            String mUrl = "newsapi.elveza.com/kuaixun/v1/getlist_m_"+tabColumn+"__"+NUM+"___"+getLastId()+"__.html";
            SpecialRequest request = new SpecialRequest(mUrl, true, true);
            request.msg_id = MSG_ID_ARTICLE_LIST;
            EmNetManager.getInstance().addRequest(request, true, this);
        }
    }

    /**
     * Each empty message runs one count request on this handler's thread.
     */
    Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 轮询更新新闻信息
            getCount4News();
        }
    };


    Runnable getNewsCountRunnable = new Runnable() {

        @Override
        public void run() {
            // Reposts itself before sending, so one run keeps the loop going every
            // TIMER_COUNT_NEWS ms until onPause removes it.
            mTimerHandler.postDelayed(this, TIMER_COUNT_NEWS);
            mTimerHandler.sendEmptyMessage(0);
        }
    };

    public void getCount4News() {
        if (GlobalFunction.isConnectOnce(mActivity, false)) {
            if (arrayNews != null && arrayNews.size() > 0) {
                // The first item is the newest shown, so its id asks how many items came after it.
                MAXID = arrayNews.get(0).getId();
            }
            if (!StrUtils.isEmpty(MAXID)) {
                String mUrl = "newsapi.elveza.com/kuaixun/v1/getcount.aspx?column="+tabColumn+"&id="+MAXID;
                SpecialRequest request = new SpecialRequest(mUrl, true, true);
                request.msg_id = MSG_ID_COUNT_NEW;
                EmNetManager.getInstance().addRequest(request, true, this);
            }
        }
    }

}
