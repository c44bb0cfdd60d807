/*
 * Shows one news article or digest item: it reads the item id, type and title from the fragment
 * arguments, requests the content over HTTP, turns the JSON reply into an HTML page, and loads
 * that page into a WebView placed in a list header. The user can change the font size, bookmark
 * the item or close the screen. onActivityCreated builds the views and sends the request;
 * httpCompleted or exception then post to handlers that update the title, the page, the inline
 * images or an error tip. The isStop flag, set in onPause and onStop, keeps the WebView untouched
 * while the screen is hidden, and onResume replays a page that arrived meanwhile.
 */
package com.elveza.gpad.news.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.net.EmNetManager;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.view.sliding.InfoUtils;
import com.elveza.android.view.sliding.NewsCollectCache;
import com.elveza.gpad.news.adapter.RealTimeNewsAdapter;
import com.elveza.gpad.news.bean.DigestContentBean;
import com.elveza.gpad.news.bean.GubaMainContentBean;
import com.elveza.gpad.news.bean.NewsCollect;
import com.elveza.gpad.news.bean.NewsContentBean;
import com.elveza.gpad.news.bean.RelativeStockAndLinks;
import com.elveza.gpad.ui.base.AbstractBaseActivity;
import com.cynono.android.floor.FloorListAdapter;
import com.cynono.android.guba.model.GubaArticleReplyData;
import com.cynono.android.list.pic.PicUtil;
import com.cynono.android.ui.GubaArcicleWebView;
import com.cynono.android.ui.GubaArticleBottomView;
import com.cynono.android.ui.pullToRefreshListView.GubaWebRefreshListView;
import com.cynono.android.util.StrUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 资讯内容页面
 * 
 */
public class NewsInfoContentFragment extends HttpListenerFragment {

	/**
	 * Filled by getShareBitmap from the item's image address once a reply is parsed; both fields
	 * are loaded from the same address.
	 */
	private Bitmap share_bitmap;
	private Bitmap share_weibo_bitmap;
	/**
	 * Values of mNewsType; the type picks the JSON key, the bean class, the HTML builder and the
	 * image used for sharing.
	 */
	public static final String NEWS_TYPE_NORMAL = "1";
	public static final String NEWS_TYPE_DIGEST = "2";
	/**
	 * Argument keys read in onCreateView, so a caller must put the id and type under these keys
	 * before the fragment is shown.
	 */
	public static final String TAG_NEWS_ID = "news_id";
	public static final String TAG_NEWS_TYPE = "news_type";
	public static final String TAG_NEWS_TITLE = "news_title";
	
	private NewsCollectCache mCache;

	private String mNewsId;
	private String mNewsType;
	private String mNewsTitle;
	
	private NewsContentBean mNewsContentBean;
	private DigestContentBean mDigestContentBean;
	private GubaMainContentBean mGubaMainContentBean;
	public static final String KEY_FONT = "info_content_font_size_normal";
	/**
	 * Stays false here, so both HTML builders start the article body with the mainContentXLarge
	 * class.
	 */
	private boolean bNormalFontSize = false;
	/**
	 * Drives changeContentSize; it flips on every tap and picks the class the next tap applies.
	 */
	private boolean isSizeChanged;
	private View view;

	public static final String JS_INTERFACE_NAME = "android";
	private ViewGroup webview_container;
	private ViewGroup mLLWebViewRoot;// webview容器
	private GubaArcicleWebView mWebView;// 资讯文章Web
	private GubaWebRefreshListView mListView = null;
	private View mHeadView;
	private View mRefreshView2;
	private TextView mHeadTxtMore;// 显示更多TEXT
	private RelativeLayout mHeadRlMore;// 没有分页控件隐藏布局
	private TextView mTxtTitle;
	private TextView mSubTitle;
	
	private GubaArticleBottomView mBottomView;//底部view
	protected String from;
	
	private LinearLayout mLLTip;
	private ProgressBar mProgressBarTip;
	private TextView mTxtTipLogo;
	private TextView mTxtTipFail;
	private Button mBtnBack;
	private Button mBtnFont;
	

	private int state;
	/**
	 * True between onPause/onStop and onResume; while set, no javascript or page load is sent to
	 * the WebView.
	 */
	private boolean isStop=false;
	/**
	 * Built HTML of the last successful reply; together with a null mAdapter it tells onResume
	 * that a page is still waiting to be shown.
	 */
	private String mHtmlContent;

	/**
	 * Read from the bookmark cache when the bottom view is built, then updated by the collect and
	 * uncollect outcomes.
	 */
	private boolean isCollected;
	
	private TextView leftButton;
	
	/**
	 * Receives the outcome of the asynchronous bookmark save: what 0 means success and marks the
	 * item as collected, what 1 means failure. A Handler built without a Looper runs on the thread
	 * that created the fragment.
	 */
	private Handler collectHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
				isCollected=true;
				break;
			case 1:
				Toast.makeText(getActivity(), "收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
			setCollectText();
		}; 
	};
	
	private FragmentTransaction transaction;
	

	protected FloorListAdapter mAdapter;
	private ArrayList<GubaArticleReplyData> list;
	/**
	 * Arguments are read only on the first call, while view is still null; later calls keep the
	 * earlier id, type and title but always inflate a fresh layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCache=new NewsCollectCache(getActivity());
		if(null==view){
			
			Bundle b = getArguments();
			if (b != null) {
				mNewsId = b.getString(TAG_NEWS_ID);
				mNewsType = b.getString(TAG_NEWS_TYPE);
				mNewsTitle = b.getString(TAG_NEWS_TITLE);
			}
		}
		
		view = inflater.inflate(R.layout.news_fragment_content, null);
		// The main frame stops taking focus while this screen is up; onDestroyView gives it back.
		TVMainActivity.setMainFrameFocusable(false);
		return view;
	}
	@Override
	public void onDestroyView() {
		 super.onDestroyView();
		 TVMainActivity.setMainFrameFocusable(true);
	}
	
	/**
	 * Views are set up here rather than in onCreateView because initHeadView calls getView(),
	 * which is only set after onCreateView has returned. The request goes out after the tip views
	 * exist, so startLoading and the reply handlers can use them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		send();
		startLoading();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// If a reply arrived while stopped, the page handler skipped the WebView and left mAdapter
		// null; posting to it again shows the waiting page.
		isStop=false;
		// An article that came while the screen was paused is shown now.
		if (mHtmlContent != null && mAdapter == null) {
			handler.sendEmptyMessage(0);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		isStop=true;
	}
	@Override
	public void onStop() {
		super.onStop();
		isStop=true;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The order matters: the list and header come first, because the later handlers need mWebView
	 * and mListView.
	 */
	private void initView(){
		initListView();	
		initBottomView();
		initTip();
	}
	
	/**
	 * Removes this fragment through the parent activity's support fragment manager; it is used by
	 * the back button.
	 */
	public void removeFragment(){
		FragmentActivity activity = AbstractBaseActivity.getParentActivity();
		transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.commit();
	}
	
	private void initTip(){
		mLLTip = (LinearLayout) view.findViewById(R.id.ll_tip2);
		mProgressBarTip = (ProgressBar) view.findViewById(R.id.pb_tip_progress);
		mTxtTipLogo = (TextView) view.findViewById(R.id.txt_tip_logo);
		mTxtTipFail = (TextView) view.findViewById(R.id.txt_tip_fail);
		mBtnBack = (Button) view.findViewById(R.id.btn_content_back);
		mBtnFont = (Button) view.findViewById(R.id.btn_content_font);
		mTxtTitle = (TextView) view.findViewById(R.id.tv_content_title);
		mSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
		mTxtTitle.setText("");
		mSubTitle.setText("");
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeFragment();
			}
		});
		mBtnFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeContentSize();
			}
		});
		// A tap on the tip retries only in the failed state, that is, after showFailLoad made the
		// fail text visible; taps during loading are ignored.
		mLLTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTxtTipFail.getVisibility() == View.VISIBLE){
					send();
					startLoading();
				}
			}
		});
	}
	
	private void initBottomView(){
		// The bookmark state is looked up by news id, so mNewsId must already be read from the
		// arguments.
		isCollected=mCache.isCached(mNewsId);
		mBottomView = (GubaArticleBottomView) view.findViewById(R.id.view_bottom);
		mBottomView.setOnCollectClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isCollected){
					//取消收藏
					unCollectClick(v);
				}else{
					//收藏
					collectClick(v);
				}
			}
		});
		// The bottom bar, and with it the collect button, starts hidden; nothing shown here makes
		// it visible again.
		mBottomView.setVisibility(View.GONE);
	}
	/** 调整文章字号大小 */
	private void changeContentSize() {
		// Example: isSizeChanged starts false, so the first tap applies mainContentNormal (20px)
		// over the initial 24px class and labels the button A+; the second tap applies
		// mainContentXLarge and labels it A-.
		final String bodyClassName = isSizeChanged ? "mainContentXLarge"
				: "mainContentNormal";
		final String uri = "javascript:changeContentSize(\"newsContent\",\""
				+ bodyClassName + "\")";
		if (mWebView != null && !isStop) {
			mWebView.loadUrl(uri);
		}
	
		// The flag and the label change even when the javascript was skipped because the WebView
		// is missing or the screen is stopped.
		isSizeChanged = !isSizeChanged;
		if (isSizeChanged) {
			mBtnFont.setText("A+");
		} else {
			mBtnFont.setText("A-");
		}
	}
	
	/**
	 * Removes the bookmark synchronously by id; isCollected stays true if the cache reports
	 * failure.
	 */
	public void unCollectClick(View v){
		boolean success = mCache.deleteCache(mNewsId);
		if(success){
			Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
			isCollected=false;
		}else{
			Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
		}
		setCollectText();
	}
	
	private void setCollectText(){
	}
	public void collectClick(View v){
		NewsCollect data = new NewsCollect();
		data.setNewsid(mNewsId);
		data.setNewstype(mNewsType);
		// The bookmark stores the digest text for digest items or the short title for normal
		// items; if the bean is not parsed yet, no content is set.
		if(mNewsType.equals(NEWS_TYPE_DIGEST) && mDigestContentBean != null){
			data.setNewscontent(mDigestContentBean.getDigest());
		}else if(mNewsType.endsWith(NEWS_TYPE_NORMAL) && mNewsContentBean != null){
			data.setNewscontent(mNewsContentBean.getSimtitle());
		}
		// The save completes through a callback, and the result is passed to collectHandler so
		// that the toast and the flag change happen on the handler's thread.
		mCache.saveCache(data, new NewsCollectCache.Completed() {
			@Override
			public void onCompleted(boolean success) {
				if(success){
					collectHandler.sendEmptyMessage(0);
				}else{
					collectHandler.sendEmptyMessage(1);
				}
			}
		});
	}
	
	/**
	 * The list stays invisible until the WebView reports its measured size;
	 * webViewCompletedHandler then shows it and gives it focus.
	 */
	private void initListView() {
		mListView = (GubaWebRefreshListView) view.findViewById(R.id.listview_web);
		mListView.setVisibility(View.INVISIBLE);
		mListView.setFocusable(true);
		mListView.setFocusableInTouchMode(true);
		mListView.setItemsCanFocus(false);
		initHeadView();
		mListView.addHeaderView(mHeadView);
		mListView.setOnGetDownListener(new GubaWebRefreshListView.OnGetDownListener() {
			
			@Override
			public void onGetDown() {
			
			}
		});
		// The refresh list's footer height is removed; only the article header is meant to be
		// seen.
		mListView.removeFooterHeight();
	}

	
	/**
	 * Builds the header holding the article WebView. JavaScript must be on because font changes
	 * and image filling are sent as javascript: URLs calling functions from getHtmlStyle.
	 */
	private void initHeadView() {
		mHeadView = View.inflate(getActivity(),  R.layout.news_ui_info_web_head, null);
		mLLWebViewRoot = (ViewGroup) mHeadView.findViewById(R.id.ll_info_webview);
		mWebView = (GubaArcicleWebView) mHeadView.findViewById(R.id.info_webview);
		// Looked up in the fragment's root view, not the header, so getView() must already return
		// the inflated layout.
		webview_container = (ViewGroup) getView().findViewById(R.id.webview_container);
		mHeadTxtMore = (TextView) mHeadView.findViewById(R.id.txt_more);
		mHeadRlMore = (RelativeLayout) mHeadView.findViewById(R.id.rl_info_div);
		WebSettings settings = mWebView.getSettings();
		//webview加载到本地html
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes this fragment to page scripts under the name "android".
		mWebView.addJavascriptInterface(this, JS_INTERFACE_NAME);
		mWebView.setBackgroundColor(getResources().getColor(R.color.main_fragment_background));
		// Focus on the list is mirrored as the activated state of the WebView container.
		mListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				webview_container.setActivated(hasFocus);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String[] strs=null;
				if(null!=url){
					strs=url.split("\\$\\$\\$");
					if(null!=strs&&strs.length==2){
						String usercode=strs[0];
						String isreg=strs[1];
								
					}
				}
				
				// Returning true for every URL keeps links in the page from navigating the WebView
				// away from the article.
				return true;
			}	
		});	
		// Fired once the WebView has measured its content; only then is the list made visible.
		mWebView.setOnMeasuredSizeCompleted(new com.cynono.android.ui.GubaArcicleWebView.OnMeasuredSizeCompleted() {
			
			@Override
			public void completed(int width, int height) {
				
				webViewCompletedHandler.sendEmptyMessage(0);
			}
		});
		mHeadTxtMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	Handler webViewCompletedHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (mListView!=null) {
				mListView.setVisibility(View.VISIBLE);
				mListView.requestFocus();
			}
		}
	};
	
	/**
	 * Posted by httpCompleted after the title and subTitle fields are set; the header text is
	 * updated on the handler's thread.
	 */
	Handler titleChangeHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			mTxtTitle.setText(title);
			mSubTitle.setText(subTitle);
		}
	};
	private String title;
	private String subTitle;

	/**
	 * The request URL is built from the item id and type, with this fragment as listener, so the
	 * reply arrives in httpCompleted or exception.
	 */
	private void send() {
		String url = "newsapi.example/kuaixun/v1/contentApi_m_"+ mNewsId +"_" + mNewsType + ".html";
		SpecialRequest mRequest = new SpecialRequest(url, true, true);
		EmNetManager.getInstance().addRequest(mRequest, true, this);
	}
	
	/**
	 * Parses the reply and posts the results. Any exception in the try block, such as a missing
	 * content object or a missing gbList reaching gbList.toString(), shows the generic data error;
	 * a present object whose rc is not 1 shows its "me" message instead.
	 */
	@Override
	public void httpCompleted(ResponseInterface resp) {
		SpecialResponse resps = (SpecialResponse) resp;
		String content = resps.content;
		JSONObject jsonRe = null;
		try {
			JSONObject object = new JSONObject(content);
			JSONObject jsonContent;
			if(mNewsType.equals(NEWS_TYPE_DIGEST)){
				jsonContent = object.optJSONObject("digestContent");
			}else{
				jsonContent = object.optJSONObject("newsContent");
			}
			// A missing rc counts as -1 and so as an error.
			int rc = jsonContent.optInt("rc", -1);
			String me=jsonContent.optString("me");
			if(rc != 1){
				Message msg=new Message();
				msg.obj=me;
				mErrorHandler.sendMessage(msg);
				return;
			}
			jsonRe = jsonContent.optJSONObject("re");
			JSONObject gbList = object.optJSONObject("gbList");
			mGubaMainContentBean = GubaMainContentBean.parse(gbList);
			list = GubaArticleReplyData.parse(gbList.toString());
		
		}catch (Exception e) {
			e.printStackTrace();
			mErrorHandler.sendMessage(new Message());
			return;
		}
		// Example: a digest reply fills mDigestContentBean and a subtitle of show time plus editor
		// name; a normal reply uses show time plus source.
		if(mNewsType.equals(NEWS_TYPE_DIGEST)){
			mDigestContentBean = DigestContentBean.parse(jsonRe);
			mHtmlContent=buildDigestHtml(mDigestContentBean);
			title = mDigestContentBean.getTitle();
			subTitle = mDigestContentBean.getShowtime()+" "+mDigestContentBean.getEditor_name();
		}else{
			mNewsContentBean = NewsContentBean.parse(jsonRe);
			mHtmlContent=buildNormalHtml(mNewsContentBean);
			title = mNewsContentBean.getTitle();
			subTitle =  mNewsContentBean.getShowtime()+" "+mNewsContentBean.getSource();
		}
		titleChangeHandler.sendEmptyMessage(0);
	
		// The share images are loaded on the same thread that delivered the reply, before the page
		// is posted.
		getShareBitmap();
		handler.sendEmptyMessage(0);
	}

	/**
	 * Shows a finished page: it hides the loading tip, loads the HTML, sets an empty floor adapter
	 * and then asks for each inline image. While stopped, only the tip is hidden, and mAdapter
	 * stays null so onResume can repeat this.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			stopLoading();
			if (mWebView!=null&&mHtmlContent!=null&&!isStop) {
			   mWebView.loadDataWithBaseURL(null, mHtmlContent, "text/html","utf-8",null);
			   // The adapter is built with null data; creating it also marks the page as shown for
			   // onResume.
			   mAdapter=new FloorListAdapter(getActivity(), null);
				mListView.setAdapter(mAdapter);
				if (list == null || list.size() == 0) {
					mHeadRlMore.setVisibility(View.GONE);
				} else {
					mHeadRlMore.setVisibility(View.GONE);
				}
				// Only normal articles carry images. Image i is sent as message what=i, which
				// becomes the element ids img{i} and img-content{i} in the page.
				if (mNewsContentBean != null) {
					ArrayList<NewsContentBean.Images> images = mNewsContentBean
							.getImages();
					int len = images.size();
					for (int i = 0; i < len; i++) {
						final NewsContentBean.Images e = images.get(i);
						showPic(i, e.src);
					}
				}
			}
		}
	};

	/**
	 * Runs printInfo in the page. Example: what=2 with source S calls
	 * printInfo('img2','S','http','img-content2'), which sets that image's source and gives its
	 * container the name "http".
	 */
	private Handler loadBitmapHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i = msg.what;
			String src = (String)msg.obj;
			final String uri = "javascript:printInfo('img" + i + "','" + escapeJsString(src)
					+ "','http','img-content" + i + "')";
			if (mWebView != null && !isStop) {
				mWebView.loadUrl(uri);
			}
		};
	};
	private static String escapeJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Passes the index and source to loadBitmapHandler; nothing is sent when the WebView is
	 * missing.
	 */
	private void showPic(final int i, final String src) {
		if (mWebView != null) {
			Message msg = new Message();
			msg.what = i;
			msg.obj = src;
			loadBitmapHandler.sendMessage(msg);
		}
		return;
	}
	/**
	 * Shows a failure toast and the retry tip. A message without text, as sent from the parse
	 * catch block, falls back to the generic data error text.
	 */
	Handler mErrorHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// No toast once the screen is closed.
			if (getActivity() == null) {
				return;
			}
			String me=(String) msg.obj;
			if (StrUtils.isEmpty(me)) {
				me="数据异常";
			}
			Toast.makeText(NewsInfoContentFragment.this.getActivity(), me, Toast.LENGTH_SHORT).show();
			showFailLoad();
		}
	};
	/**
	 * Network failures are shown with a fixed message through the same error handler as parse
	 * failures.
	 */
	@Override
	public void exception(Exception e,HttpHandler handler) {
		super.exception(e, handler);
		Message msg=new Message();
		msg.obj="网络出错了";
		mErrorHandler.sendMessage(msg);
	}
	
	/**
	 * Picks the digest image for digest items and the small image otherwise, or an empty string
	 * when that bean is not parsed.
	 */
	private void getShareBitmap() {
		final String imageUri;
		if(mNewsType.equals(NEWS_TYPE_DIGEST)){
			if(mDigestContentBean == null){
				imageUri = "";
			}else{
				imageUri = mDigestContentBean.getImage();
			}
		}else{
			if(mNewsContentBean == null){
				imageUri = "";
			}else{
				imageUri = mNewsContentBean.getSmallimage();
			}
		}
		share_bitmap = PicUtil.getbitmap(imageUri);
		share_weibo_bitmap = PicUtil.getbitmap(imageUri);
	}
	
	/**
	 * The loading state shows the progress bar and the logo and hides the fail text; the tip click
	 * handler relies on this to ignore taps while loading.
	 */
	private void startLoading(){
		mLLTip.setVisibility(View.VISIBLE);
		mProgressBarTip.setVisibility(View.VISIBLE);
		mTxtTipLogo.setVisibility(View.VISIBLE);
		mTxtTipFail.setVisibility(View.GONE);
	}
	private void stopLoading(){
		mLLTip.setVisibility(View.GONE);
	}
	
	/**
	 * The failed state hides the progress bar and shows the fail text, which makes a tap on the
	 * tip send the request again.
	 */
	private void showFailLoad() {
		mLLTip.setVisibility(View.VISIBLE);
		mProgressBarTip.setVisibility(View.GONE);
		mTxtTipLogo.setVisibility(View.VISIBLE);
		mTxtTipFail.setVisibility(View.VISIBLE);
	}

	/**
	 * 拼普通资讯html内容
	 * 
	 * @param infoBean
	 *            资讯主页内容数据
	 * @return 拼好后的html内容
	 */
	private String buildNormalHtml(NewsContentBean infoBean) {

		// Only the @3 placeholder appears in this template; the body ends up there, inside the div
		// whose id changeContentSize targets.
		StringBuilder htmlBuilder = new StringBuilder("<html>")
				.append(getHtmlStyle()).append("<body><div>");
		String s = bNormalFontSize ? "mainContentNormal" : "mainContentXLarge";
		htmlBuilder.append("<div  id=\"newsContent\" class=\"").append(s)
				.append("\">@3</div>").append("<br />").append("</div></body></html>");
		String htmlStr = htmlBuilder.toString();
		
		// The template has no @1 or @2, so these replacements leave it unchanged; the title and
		// time reach the screen through titleChangeHandler.
		htmlStr = htmlStr.replace("@1", infoBean.getTitle());
		String time = infoBean.getShowtime();
		// A 19-character show time is cut to characters 5 through 15, dropping the first five and
		// the last three.
		if(time.length() == 19){//转换时间
			time = time.substring(5, 16);
		}
		htmlStr = htmlStr.replace("@2", time+" "+infoBean.getSource());
		// The body passes, in order, through contentFormat, image handling and two link passes;
		// the body returned by handLinks2 is what handLinks receives.
		String body = infoBean.getBody();
		body = InfoUtils.contentFormat(body);
		ArrayList<NewsContentBean.Images> images = infoBean.getImages();
		body = InfoUtils.handImage(body, images);
		ArrayList<NewsContentBean.Links> links = infoBean.getLinks();
		RelativeStockAndLinks reLink = InfoUtils.handLinks2(getActivity(), body, links);
		body = reLink.getBody();
		body = InfoUtils.handLinks(body, links);
		return htmlStr.replace("@3", body);
	}

	/**
	 * 拼快讯html内容
	 * 
	 * @param bean
	 *            快讯内容数据
	 * @return 拼好后的html内容
	 */
	private String buildDigestHtml(DigestContentBean bean) {
		// The digest page has a header row with a type icon (@1) and a time (@2) above the digest
		// body (@3).
		String s = bNormalFontSize ? "mainContentNormal" : "mainContentXLarge";
		String htmlStr = "<html>"
				+ getHtmlStyle() // style
				+ "<body><div>"// 拼head
				+ "<div style='vertical-align: middle;line-height:20px' ><img src='@1' width=20px height=20px   style='vertical-align: middle;'/><font color='#3468a2' style='font-size: 20px;margin-left: 2px;vertical-align: middle;'>@2</font></br></div>"
				+ "<br/><div  id=\"newsContent\" class=\"" + s + "\">@3</div>"
				+ "<br /></div></body></html>";
		Bitmap bitmap = null;
		try {
			// The type is 1-based. Example: "1" gives index 0 and "4" gives index 3; "5" or a
			// non-numeric type leaves bitmap null, the latter through the swallowed
			// NumberFormatException.
			int type = Integer.valueOf(bean.getType()) - 1;
			if (type >= 0 && type <= 3) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						RealTimeNewsAdapter.TYPE_RES[type]);
			}
		} catch (Exception e) {
		}
		// The icon is embedded as a base64 PNG data URI, so the page needs no outside image file.
		String str = InfoUtils.bitmaptoString(bitmap);
		String uri = "data:image/png;base64," + str;
		htmlStr = htmlStr.replace("@1", uri);
		htmlStr = htmlStr.replace("@2",
				InfoUtils.convertTime2(bean.getShowtime()));
		return htmlStr.replace("@3", bean.getDigest());
	}

	/**
	 * 拼html标签外的style内容
	 */
	private String getHtmlStyle() {
		// Defines the page scripts that loadUrl calls later, printInfo for images and
		// changeContentSize for the font class, plus the CSS for the three body font classes. The
		// body classes get a 2em first-line indent only when state is 1.
		StringBuilder style = new StringBuilder("<SCRIPT language=JavaScript>")
				.append(" function printInfo(id,uri,name,contentid){var u=document.getElementById(id);")
				.append("u.src=uri;u.style.height='auto';")
				.append(" var con=document.getElementById(contentid);con.name=name;}")
				.append(" function changeContentSize(id,name){var u=document.getElementById(id);")
				.append("u.className=name; }")
				.append(" function showTip(id,visible){var u=document.getElementById(id);")
				.append("u.style.visibility=visible; }")
				.append("</SCRIPT> ")
				.append("<style type='text/css'>body{color:#b5b5b5;}a {text-decoration:none;}")
				.append(".mainTitle {text-align:center;font-size:21px;color:#e2dbd8;}")
				.append(".subTitle {text-align:center;font-size:15px;color:#649fee;margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}")
				.append(".splitLine {color:#545150; height:1px;}")
				.append(".mainContentLarge {font-size:22px;color:#e2dbd8;line-height:150%;margin:0px 6px;")
				.append(state == 1 ? "text-indent:2em;" : "").append("}")
				.append(".mainContentNormal {font-size:20px;color:#e2dbd8;line-height:150%;margin:0px 6px;")
				.append(state == 1 ? "text-indent:2em;" : "").append("}")
				.append(".mainContentXLarge {font-size:24px;color:#e2dbd8;line-height:150%;margin:0px 6px;")
				.append(state == 1 ? "text-indent:2em;" : "").append("}")
				.append (".img-content {margin-top: 15px;padding: 3px;background: #CECACA;text-align: center;}")
				.append(".android_img {position: relative;text-align: center;background: #CECACA;}")
				.append( ".android_img img.showimg {width: 100%;}")
				.append(".android_img div.tip {position: absolute;left: 0px;top: 0px;visibility: hidden;}")
				.append (".android_img img.tipimg {visibility: hidden;position: absolute;left: 50%;top: 50%;margin-left: -92px;margin-top: -20px;}")
				.append("</style>");
		Log.v("--------------", "修改成功");
		return style.toString();
	}


	
	
	/**
	 * 隐藏加载页面
	 */
	private void hideLoadingPage() {
		// Null check, so this can be called before initTip has run.
		if (mLLTip != null) {
			mLLTip.setVisibility(View.GONE);
		}
	}
	
}
