/*
 * Shows the top-news tab as a plain ListView with a footer that switches between a more button and
 * a progress bar. The first list comes from a fixed URL, and later pages come from a URL carrying
 * mMinId, the minimum id read from the last response; each URL gets a timestamp as its random
 * query value. Responses travel from httpCompleted to mHandler to parseArticleList, which replaces
 * or appends to arrayNews, the list the adapter shares. isProgress keeps the scroll listener from
 * showing the more button while a page loads, and mIsBottomRefresh picks append over replace.
 */
package com.elveza.gpad.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.network.util.Logger;
import com.elveza.android.tv.R;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.news.adapter.NewsAdapter;
import com.elveza.gpad.news.bean.NewsInfoBean;
import com.cynono.android.global.GlobalFunction;

import java.util.ArrayList;

/**
 * 要闻精华
 *
 */
public class FragmentTabYW extends MyBaseFragment implements View.OnTouchListener {
    private View root;
    /**
     * Shared by reference with NewsAdapter, so it is edited in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<NewsInfoBean> arrayNews = new ArrayList<NewsInfoBean>();
    private ListView mListView;
    private NewsAdapter adapterNews;
    private LayoutInflater mInflater;
    /**
     * Set by the more button and never cleared in this class. After the first load-more, every
     * response is appended and none is cached.
     */
    private boolean mIsBottomRefresh = false;
    private Activity mActivity;

    /**
     * 消息定义
     */
    public final int MSG_ID_ARTICLE_LIST = 1000;
    public final int MSG_ID_BULLETIN = 1001;
    public final int HANDLER_MSG_DATA_REFRESH = 0;
    public final int HANDLER_MSG_BULLETIN_REFRESH = 1;
    public int page = 1;
    public int NUM = 20;

    private TextView mMoreButton;
    private ProgressBar mProgressBar;
    /**
     * Minimum id from the latest response, used as the load-more key; it is empty before the first
     * response.
     */
    private String mMinId = "";
    /**
     * Cleared after an appended page is applied, on a parse failure, and when offline.
     */
    private boolean isProgress = false;  //标识是否正在分页

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once and reused, so the arguments are read and the list is wired only
        // the first time.
        if (root == null) {
            Bundle bd = getArguments();
            if (bd != null) {
                tabIndex = bd.getInt("TAB_INDEX");
                strTabText = bd.getString("TAB_TEXT");
                tabColumn=bd.getString("TAB_COLUMN");
            }
            // With a null parent, the root's layout_ attributes have no container to apply to.
            root = inflater.inflate(R.layout.news_fragment_ywjh, null);
            mInflater = inflater;
            initView();
        }

        // A reused root may still sit in an earlier container, and a View can have only one
        // parent.
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }

        return root;
    }

    private void initView() {
        initGridView();
    }

    private void initGridView() {
        mListView = (ListView) root.findViewById(R.id.gridview_yw);
        // The request goes out before the adapter is made. The adapter exists by the time the
        // response is handled, so parseArticleList normally only notifies.
        sendGubaRequest(page);
        mListView.setItemsCanFocus(true);
        adapterNews = new NewsAdapter(mListView, arrayNews,
                mActivity, onItemClickListener);
        // 上拉加载更多
        addFooterView();

        // The footer is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.setAdapter(adapterNews);

        // 滚动监听，这里需要设置一个标识符，避免重复拉取数据
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 15, 6 visible, total 21 (20 rows plus the footer) means the
                // footer is on screen, so the more button shows unless a page is loading.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isProgress)
                    showMoreButton();
            }
        });

    }

    // 添加脚布局，显示上拉加载更多或者进度条
    private void addFooterView() {

        // Guards against adding a second footer if this runs again.
        if (mListView.getFooterViewsCount() == 0) {
            View footerView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.footer_stock_activity, null);
            mMoreButton = (TextView) footerView.findViewById(R.id.moreButton);
            mProgressBar = (ProgressBar) footerView.findViewById(R.id.bottomProgress);
            footerView.setOnClickListener(mButtonClickListener);
            mListView.addFooterView(footerView);
            // When focus lands on the footer, as with key navigation, the list scrolls to it.
            footerView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mListView.setSelection(mListView.getPositionForView(v));
                    }
                }
            });
        }

    }

    View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks while the progress bar shows are ignored, which stops duplicate page
            // requests.
            if (mMoreButton.getVisibility() == View.VISIBLE) {
                mIsBottomRefresh = true;
                // With more than two children, selection and focus move to the second-to-last
                // visible child, the last row above the footer, before the footer turns into a
                // progress bar.
                if (mListView != null && mListView.getChildCount() > 2) {
                    final View childItem = mListView.getChildAt(mListView.getChildCount() - 2);
                    final int position = mListView.getPositionForView(childItem);
                    mListView.setSelection(position);
                    childItem.requestFocus();

                }
                // 先显示,再加数据,防止重复拉取
                showBottomProgress();
                sendGubaRequestForBottom();
            }
        }
    };

    // 添加底部进度条
    public void showBottomProgress() {
        // Set before the request so the scroll listener cannot bring the button back while
        // loading.
        isProgress = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mMoreButton.setVisibility(View.GONE);
    }

    // 显示查看更多案件
    private void showMoreButton() {
        mProgressBar.setVisibility(View.GONE);
        mMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataList();
    }

    /**
     * Only an ArrayList from the cache is used. The adapter already exists from initGridView, so
     * it only redraws.
     */
    private void loadDataList() {
        Object object = loadObject();
        if (object != null && object instanceof ArrayList) {
            arrayNews.clear();
            arrayNews.addAll((ArrayList<NewsInfoBean>) object);
            if (adapterNews != null) {
                adapterNews.notifyDataSetChanged();
            }
        }
    }

    private void saveDataList(Object o) {
        // Only first-list results are cached; appended pages are not.
        if (!mIsBottomRefresh) {
            saveObject(o);
        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void sendGubaRequest(int page) {
        // The URL is fixed whatever page is passed. The current time in milliseconds is added as
        // the random query value, so each request URL differs.
        if (GlobalFunction.isConnectOnce(mActivity, false)) {
            String mUrl ="newsapi.elveza.com/kuaixun/v1/yw_m_ywjh_21_0.html";
            long current=System.currentTimeMillis();
            mUrl+="?random="+current;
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
            // Example: an mMinId of 500 gives yw_m_ywjh_20_min500.html?random= followed by the
            // current milliseconds.
            String mUrl = "newsapi.elveza.com/kuaixun/v1/yw_m_ywjh_20_min" + getLastId() + ".html";
            long current=System.currentTimeMillis();
            mUrl+="?random="+current;
            SpecialRequest request = new SpecialRequest(mUrl, true, true);
            request.msg_id = MSG_ID_ARTICLE_LIST;
            EmNetManager.getInstance().addRequest(request, true, this);
        } else {
            // Offline no request is sent, so the more button comes back at once.
            isProgress = false;
            showMoreButton();
        }
    }

    /**
     * 得到当前列表显示的最后一条数据的ID
     */
    private String getLastId() {
        return mMinId;
    }


    @Override
    public void httpCompleted(ResponseInterface resp) {
        // Only list responses are forwarded; the content goes to mHandler as the Message object.
        if (resp != null && resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            Message msg = new Message();

            switch (response.msg_id) {
                case MSG_ID_ARTICLE_LIST:
                    msg.what = HANDLER_MSG_DATA_REFRESH;
                    msg.obj = response.content;
                    mHandler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // A page that fails to parse is logged, and the more button comes back.
            if (msg.what == HANDLER_MSG_DATA_REFRESH) {
                try {
                    parseArticleList((String) msg.obj);
                } catch (Exception ex) {
                    Logger.e(ex.toString());
                    isProgress = false;
                    showMoreButton();
                }
            }
        }
    };

    /**
     * 解析
     */
    private void parseArticleList(String content) {
        NewsInfoBean.getAllCount(content);
        // mMinId changes with every response, whether it replaces or appends, so the next
        // load-more uses the key from the latest page.
        mMinId=NewsInfoBean.getMinId(content);
        ArrayList<NewsInfoBean> arr = NewsInfoBean.parse(content);
        saveDataList(arr);
        // Replace mode clears the list first; append mode keeps the rows already shown.
        if (!mIsBottomRefresh) {
            arrayNews.clear();
            if (arr != null && arr.size() > 0)
                arrayNews.addAll(arr);
        } else {
            if (arr != null && arr.size() > 0) {
                arrayNews.addAll(arr);
            }

        }

        if (adapterNews == null) {
            adapterNews = new NewsAdapter(mListView, arrayNews,
                    mActivity, onItemClickListener);
            mListView.setAdapter(adapterNews);
        } else {
            // Clearing isProgress lets the scroll listener show the more button again once the end
            // of the list is in view; the button is not shown here directly.
            isProgress = false;
            adapterNews.notifyDataSetChanged();
        }

    }


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {

            // Records the click and redraws with the list, then opens the article in a
            // NewsInfoContentFragment under the "news" tag, titled with this tab's text.
            NewsInfoBean news = arrayNews.get(position);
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

    /**
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the root, so it does not pass through to views behind
        // this fragment.
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the root's touch listener once the view exists.
        view.setOnTouchListener(this);
    }


}
