/*
 * Shows one news article's body in a WebView and lets the user step to the previous or next record
 * in a list passed in as arguments. onActivityCreated reads the arguments and builds the views,
 * then picks a load path from state: -3 fetches XML on a worker thread and parses it with SAX; -4
 * sends a type-38 request whose first result switches the fragment to state 16; any other state
 * requests a text file over HTTP. httpCompleted reformats the reply, and buildHtml wraps it in
 * styled HTML for the WebView. A 502 or 504 page makes getData retry on the next host in
 * AddressType order. articleNoInArr selects the current entry in every parallel array.
 */
package com.elveza.gpad.ui.fragment;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.bean.info.InfoContent;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.data.SoapGetter;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqNews38;
import com.elveza.android.network.resp.RespNews38;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.HtmlToStr;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.SdkVersion;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.gpad.news.handler.InfoContentHandler;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class FragmentNewsContent extends HttpListenerFragment {
	// current program log system
	private LoggerFile.Log4jWrapper log4j = LoggerFile
			.getLog4j(getClass().getSimpleName());
	private PadApplication app = PadApplication.getMyApp();
	/**
	 * Compared with FROYO in buildHtml to pick the older text-conversion path.
	 */
	private int version = SdkVersion.getSdkVersion();
	/**
	 * -1 until changeNewPage runs, then 0 for previous or 1 for next; read only to choose a log
	 * line in httpCompleted.
	 */
	private int upAndDown = -1;
	/**
	 * Host currently tried for the text file; reset to Dns on every page change and advanced by
	 * getData after a gateway error.
	 */
	private AddressType mCurrentAddressType = AddressType.Dns;

	/**
	 * Declaration order is the fallback order used by getData: Dns, then Ip118, then Ip220, which
	 * is the last host tried.
	 */
	private enum AddressType {
		Dns, Ip118, Ip220
	}

	// RequestInterface, in order send data to net
	private RequestInterface infoRequest;

	// prepare operation
	private String mId;
	/**
	 * Record ids, or a stock code when state is -4; info arrays below are read at the same index
	 * and must be at least as long.
	 */
	private String[] articleArr;
	private String[] infoSourceArr;
	private String[] infoShowTimeArr;
	private String[] infoTitleArr;
	private String[] titleNameArr;
	private String[] infoAuthorArr;
	private String mLabel;
	private String from;
	/**
	 * Chooses the load path and URL folder: -3 SOAP XML, -4 type-38 lookup, 0 main-page news, 1
	 * news, 2 bulletin, 16 report; 1 also adds a first-line indent.
	 */
	private int state;
	private int articleNoInArr;
	private Bundle mBundle;
	// end of

	// database operation
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	// end of

	private final int[] clickable = { 0, 0, 0 };

	// web operation
	String[] bottomMenuName = { "上一篇", "分享", "下一篇" };
	/**
	 * Last text-file URL built by getNewInfoContent, without a scheme, kept for the log line.
	 */
	private String mUrl;// http://xxx/xxx/xxx.txt
	/**
	 * Article currently rendered; null until the first load, which keeps the font button from
	 * toggling before there is anything to redraw.
	 */
	private InfoContent mContent;
	private String url;
	private WebView mWebView;
	private LinearLayout mLlInfoNewContent;
	private ViewGroup webview_container;
	// end of

	// other widget operation
	private ProgressDialog mypDialog;
	// end of

	private TextView news_title;
	private TextView news_date_and_from;
	private Button mBtnFont;
	/**
	 * true renders body text at 20px with button label "A+", false at 24px with "A-"; stored under
	 * KEY_FONT with default true.
	 */
	private boolean bNormalFontSize;

	// 资讯正文字号偏好键
	public static final String KEY_FONT = "info_content_font_size_normal";
	public static final String TAG_ARTICLE_ARR = "articleArr";
	public static final String TAG_LABEL = "label";
	public static final String TAG_STATE = "state";

	/**
	 * Bundle keys read in initBundle include articleArr, the info arrays, label, from, state and
	 * position.
	 */
	public static FragmentNewsContent newInstace(Bundle bundle) {
		FragmentNewsContent f = new FragmentNewsContent();
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The chart fragment loses focus while this view exists; onDestroyView gives it back.
		FragmentChart.setFragmentChartFocusable(false);
		return inflater.inflate(R.layout.infonewcontent, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be read before initTitle sets the button label and before any buildHtml call picks
		// the font size.
		bNormalFontSize = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getBoolean(KEY_FONT, true);
		dbHelper = new DatabaseHelper(getActivity());
		// Arguments must be loaded before initTitle uses mLabel and before the state branch below.
		initBundle();
		initView();
		initCloseBtn();
		initTitle();
		if (state == -3) {
			showArticle();
		} else if (state == -4) {
			// In this state articleArr holds a stock code rather than a record id; the reply
			// reaches httpMyStock.
			sendLandMine(16, 0, articleArr[articleNoInArr]);
		} else {
			getNewInfoContent(mCurrentAddressType);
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

	// 此函数只是将Fragment中的View 移除，不会销毁此Fragment
	// 在Activity 里面 调用 popBackStack 才会真正销毁此Fragment
	@Override
	public void onDestroyView() {
		// Releases the helper, any open dialog and the WebView, and restores chart focus set off
		// in onCreateView.
		super.onDestroyView();
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (database != null) {
			database.close();
		}
		if (mypDialog != null) {
			mypDialog.cancel();
		}

		if (mLlInfoNewContent != null && mWebView != null) {
			// The WebView is detached from its parent before destroy so the layout no longer holds
			// a destroyed view.
			mLlInfoNewContent.removeView(mWebView);
			mWebView.removeAllViews();
			mWebView.destroy();
		}
		FragmentChart.setFragmentChartFocusable(true);
	}

	private void initCloseBtn() {
		Button btn = (Button) getView().findViewById(R.id.btnclose);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					// Popping the back stack tears down this view, which runs onDestroyView.
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}

		});
	}

	private void initTitle() {
		news_title = (TextView) getView().findViewById(R.id.news_title);
		news_date_and_from = (TextView) getView().findViewById(
				R.id.news_date_and_from);
		mBtnFont = (Button) getView().findViewById(R.id.btnFont);

		if (mLabel != null) {
			news_title.setText(mLabel);
		}

		// "A+" shows while text is at the normal 20px, "A-" while it is at 24px.
		mBtnFont.setText(bNormalFontSize ? "A+" : "A-");
		mBtnFont.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logEventFont();

				// Toggling only with loaded content keeps the stored preference, label and
				// rendered page in step; putIntoWeb redraws with the new size.
				if (mContent != null) {
					bNormalFontSize = !bNormalFontSize;

					PreferenceManager
							.getDefaultSharedPreferences(getActivity()).edit()
							.putBoolean(KEY_FONT, bNormalFontSize).commit();

					mBtnFont.setText(bNormalFontSize ? "A+" : "A-");

					putIntoWeb(mContent);
				}
			}
		});
	}

	protected void logEventFont() {
		if (bNormalFontSize) {
		}
	}

	/**
	 * total starts at 1 for the first load and grows by one per page change; the other counters
	 * are set by getData and only logged.
	 */
	private int total = 1;
	private int succeed = 0;
	private int failed = 0;
	private int error502 = 0;

	/**
	 * 根据addressType类型来确定，正文地址
	 * 
	 * @param addressType
	 *            地址类型，是Dns解析 还是IP地址
	 * @return 正文所在的地址
	 */
	private String getAddress(AddressType addressType) {
		// Returns a bare host without scheme; any unlisted type falls back to the same host as
		// Dns.
		String address;
		switch (addressType) {
		case Dns:
			address = "mineapi.example";
			break;
		case Ip118:
			address = "203.0.113.218";
			break;
		case Ip220:
			address = "203.0.113.220";
			break;
		default:
			address = "mineapi.example";
			break;
		}
		return address;
	}

	/**
	 * 获取首页正文 URL
	 * 
	 * @param recordid
	 * @param addressType
	 *            地址类型
	 * @return
	 */
	private String pickUrl(int recordid, AddressType addressType) {
		// The folder is the id divided by 5000 with integer division: id 123456 gives 24, so the
		// path ends "/MainPageNews/24/123456.txt".
		return getAddress(addressType) + "/TxtFiles/0/MainPageNews/" + recordid
				/ 5000 + "/" + recordid + ".txt";
	}

	/**
	 * 根据类型获取正文 URL
	 * 
	 * @param recordid
	 * @param type
	 *            类型
	 * @param addressType
	 *            地址类型
	 * @return
	 */
	private String pickUrl(long recordid, int type, AddressType addressType) {
		// Type 1 maps to News, 2 to Bulletin and 16 to Report; any other type returns null.
		// Example: type 16, id 9999 gives 9999/5000 = 1, ending "/Report/1/9999.txt".
		String address = getAddress(addressType);
		String result = null;
		if (type == 1) {
			result = address + "/TxtFiles/0/News/" + recordid / 5000 + "/"
					+ recordid + ".txt";
		} else if (type == 2) {
			result = address + "/TxtFiles/0/Bulletin/" + recordid / 5000 + "/"
					+ recordid + ".txt";
		} else if (type == 16) {
			result = address + "/TxtFiles/0/Report/" + recordid / 5000 + "/"
					+ recordid + ".txt";
		}
		return result;
	}

	/**
	 * Posted to the UI thread because it touches the WebView; type 0 steps back and 1 steps
	 * forward.
	 */
	public void changeNewPage(final int type) {// type: 0:上一篇 1:下一篇
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				total++;
				// Each new page starts again from the first host rather than the one that last
				// answered.
				mCurrentAddressType = AddressType.Dns;

				Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_updown + type);

				upAndDown = type;
				mWebView.scrollTo(0, 0);
				// A blank black page replaces the old article at once, so it does not linger while
				// the next request is in flight.
				mWebView.loadUrl("about:blank");
				mWebView.loadDataWithBaseURL(buildBlank(), buildBlank(),
						"text/html", "utf-8", buildBlank());

				// The index stops at the ends: with 3 records at index 2, type 1 leaves it at 2
				// and the same record is reloaded.
				if (articleNoInArr > 0 && type == 0) {
					articleNoInArr--;
				} else if (articleNoInArr < articleArr.length - 1 && type == 1) {
					articleNoInArr++;
				}
				if (state == -3) {
					showArticle();
				} else {
					getNewInfoContent(mCurrentAddressType);
				}
				// Button states follow the new index: with 3 records at index 0, previous becomes
				// 1 (not clickable) and next 0 (clickable).
				if (articleArr.length == 1) { /* 只有一篇记录 则上下都不可点 */
					clickable[0] = 1;
					clickable[2] = 1;
				} else if (articleNoInArr == 0) { /* 到了第一篇则上不可点，下可点 */
					clickable[2] = 0;
					clickable[0] = 1;
				} else if (articleNoInArr == articleArr.length - 1) {/* 到了最后一篇则上可点，下不可点 */
					clickable[0] = 0;
					clickable[2] = 1;
				} else if (articleNoInArr != 0
						&& articleNoInArr != articleArr.length - 1) { /* 上下都可点击 */
					clickable[0] = 0;
					clickable[2] = 0;
				}
			}
		});
	}

	private void initView() {
		mLlInfoNewContent = (LinearLayout) getView().findViewById(
				R.id.ll_infonewcontent);
		webview_container = (ViewGroup) getView().findViewById(
				R.id.webview_container);
		mWebView = (WebView) getView().findViewById(R.id.WebView01);
		WebSettings mWebSettings = mWebView.getSettings();
		// SINGLE_COLUMN fits content to the view width so text needs no horizontal scrolling.
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Color 0 is fully transparent, so the container's background shows behind the page.
		mWebView.setBackgroundColor(0);
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The container's activated state mirrors WebView focus so the layout can show
				// which view is focused.
				webview_container.setActivated(hasFocus);
			}
		});
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Also fires for the blank pages loaded on a page change, closing the dialog
				// early.
				closeProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mWebView.scrollTo(0, 0);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from following any link tapped in the article.
				return true;
			}
		});
	}

	/**
	 * Builds a share link from the given bare address and the current channel name; if encoding
	 * fails the channel part is left off and the rest is still returned.
	 */
	private String getUrl(String url) {
		int position = articleNoInArr;
		String site = "http://" + url;
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("http://seapi.example/sharetoweixin/cut?");
			sb.append("url=" + site);
			sb.append("&chanel=" + URLEncoder.encode(titleNameArr[position], "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String ret = sb.toString();
		Logger.d("Weixin" + ret);
		return ret;
	}

	// 获取包传来的参数，列表为articleArr
	private void initBundle() {
		// The title array comes from the "infoTitleOrgArr" key; position defaults to 0 when
		// absent.
		mBundle = getArguments();
		if (mBundle != null) {
			articleArr = mBundle.getStringArray("articleArr");
			infoSourceArr = mBundle.getStringArray("infoSourceArr");
			infoShowTimeArr = mBundle.getStringArray("infoShowTimeArr");
			infoTitleArr = mBundle.getStringArray("infoTitleOrgArr");
			titleNameArr = mBundle.getStringArray("titleNameArr");
			infoAuthorArr = mBundle.getStringArray("infoAuthorArr");
			mLabel = mBundle.getString("label");
			from = mBundle.getString("from");
			Object stateObj = mBundle.get("state");
			// state may arrive as an Integer or a numeric String; anything else leaves it at 0,
			// the main-page path, and a non-numeric String throws NumberFormatException.
			if (stateObj instanceof Integer) {
				state = (Integer) stateObj;
			} else if (stateObj instanceof String) {
				state = Integer.parseInt((String) stateObj);
			}
			articleNoInArr = mBundle.getInt("position");
		}
	}

	// 显示文章文字部分
	private void showArticle() {
		// 添加数据库
		insertIntoDB();
		// Created on the UI thread, so handleMessage runs there and can touch the views; a null
		// result means the fetch or parse failed.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				mContent = (InfoContent) msg.obj;
				if (mContent == null)
					failProgress("连接超时");
				else {
					// Guidance line is the reformatted show time, two spaces, then the media name.
					mContent.setGuidance(convertTime(mContent.getShowTime())
							+ "  " + mContent.getMediaName());
					putIntoWeb(mContent);
				}
			}
		};
		new Thread(new Runnable() {
			public void run() {
				startProgress();
				// 调用SoapGetter的getInfo()根据文章ID获取内容
				String resultStr = SoapGetter
						.getInfo(articleArr[articleNoInArr]);
				// 解析返回的XML内容
				InfoContent infoResult = getContent(resultStr);
				if (infoResult != null) {
					// Formatting happens on the worker thread so only finished content is posted
					// back.
					String content = contentFormat(infoResult.getContent());
					infoResult.setContent(content);
				}
				Message msg = new Message();
				msg.obj = infoResult;
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 时间格式转换
	 * 
	 * @param orgTimeString
	 * @return
	 */
	public String convertTime(String orgTimeString) {
		// Turns "a/b/c t" into "c-a-b t", taking the first space-separated token as the date and
		// the second as the time; any failure, including null input, yields an empty string.
		String s = "";
		try {
			String[] temp = orgTimeString.split(" ")[0].split("/");
			s = temp[2] + "-" + temp[0] + "-" + temp[1] + " "
					+ orgTimeString.split(" ")[1];
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * 时间格式转换
	 * 
	 * @param orgTimeString
	 * @return
	 */
	public String convertTime2(String orgTimeString) {
		// Rebuilds "x-y-z t" from the first three dash-separated parts and the second
		// space-separated token; input without a space or with fewer than three parts throws,
		// which httpCompleted catches.
		String[] temp = orgTimeString.split(" ")[0].split("-");
		return temp[0] + "-" + temp[1] + "-" + temp[2] + " "
				+ orgTimeString.split(" ")[1];
	}

	// 往数据库插入文章ID
	private void insertIntoDB() {
		// Runs on every load in both fetch paths, so each record shown is marked as clicked.
		dbHelper.insertClicked(articleArr[articleNoInArr]);
	}

	public static boolean isBanKuai(String code) {
		// Matches case-sensitively on the first two characters; a null code throws.
		return code.startsWith("BK") || code.startsWith("BI");
	}

	// 调用的外部SAX解析
	private InfoContent getContent(String downString) {
		// 返回内容为空，则返回null
		InfoContent content = null;
		// Null input returns null, which showArticle reports as a timeout.
		if (downString != null) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				XMLReader xmlreader = parser.getXMLReader();
				// 禁止解析外部实体
				try {
					// These features stop the parser from fetching external entities; if the
					// reader does not support them the parse goes ahead without them.
					xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}
				InfoContentHandler contentHandler = new InfoContentHandler();
				xmlreader.setContentHandler(contentHandler);
				InputSource source = new InputSource(new StringReader(
						downString));
				xmlreader.parse(source);
				// Any parse or configuration error is logged and null is returned.
				content = contentHandler.getInfo();
			} catch (Exception ee) {
				log4j.error(ee, ee);
			}
		}
		return content;
	}

	private String buildBlank() {
		// Serves as page data and as base and history URL when clearing or rendering, so the
		// WebView shows black between articles.
		return "<html><body bgcolor=\"black\"> </body></html>";
	}

	/**
	 * Also sets the title and guidance text views; when the content has no title the label set in
	 * initTitle stays.
	 */
	private String buildHtml(InfoContent mContent) {
		final String bodyStyle = "<html><style>body{margin:10px;background:#242424;color:#b5b5b5;}";
		final String divStyle = ".div{background:#242424;color:#b5b5b5;}";
		final String titleStyle = ".mainTitle {text-align:center;font-size:21px;color:#e2dbd8}";
		final String subTitleStyle = ".subTitle {text-align:center;font-size:15px;color:#649fee;margin-top:-12px;white-space:nowrap;overflow:hidden;text-overflow:ellipsis;}";
		final String splitLineStyle = ".splitLine {color:#545150; height:1px;}";

		String contentStyle = ".mainContent {font-size:";

		if (bNormalFontSize) {
			contentStyle += "20px;";
		} else {
			contentStyle += "24px;";
		}
		contentStyle += "color:#e2dbd8;line-height:150%;margin:0px 6px;";
		if (state == 1) {
			contentStyle += "text-indent:2em;";// state为1时首行缩进两个字符
		}
		contentStyle += "}";

		final String styleEnd = "</style><body><div>";

		StringBuilder sb = new StringBuilder();
		sb.append(bodyStyle).append(divStyle).append(titleStyle).append(subTitleStyle).append(splitLineStyle).append(contentStyle)
				.append(styleEnd);

		// "@3" marks where the article body is substituted below.
		String contentTag = "<p  class=\"mainContent\">@3</p><br /><br /><br /></div></body></html>";
		sb.append(contentTag);

		String html = sb.toString();
		if (mContent.getTitle() != null) {
			news_title.setText(mContent.getTitle());
		}
		news_date_and_from.setText(mContent.getGuidance());
		String content = mContent.getContent();
		// Every opening p tag gets the mainContent class so it picks up the font rules, and each
		// closing tag becomes "<p></p></p>", adding an empty paragraph.
		String styledContent = content.replace("<p", "<p class=\"mainContent\"").replace(
				"</p>", "<p></p></p>");
		// Before FROYO, except for reports, table cell ends become two breaks plus a placeholder,
		// the body goes through HtmlToStr.htmlToStr2, newlines become br tags and the placeholder
		// becomes seven non-breaking spaces; these replacements apply to the whole page, style
		// block included.
		if (version < Build.VERSION_CODES.FROYO && state != 16) {
			html = html
					.replace("@3",
							HtmlToStr.htmlToStr2(styledContent.replace("</td>",
									"<br><br>#nbsp#")))
					.replace("\n", "<br>")
					.replace("#nbsp#", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		} else {
			html = html.replace("@3", styledContent);
		}
		return html;
	}

	// 查询新闻或公告等内容
	private void getNewInfoContent(AddressType addressType) {
		// State 0 ids are parsed as int for the main-page path; other states parse as long and
		// pass state as the folder type, so a non-numeric id throws here.
		startProgress();
		if (state == 0) {
			mUrl = pickUrl(Integer.parseInt(articleArr[articleNoInArr]),
					addressType);
			infoRequest = new SpecialRequest(mUrl);
			((SpecialRequest) infoRequest).encoding = "utf-8";
			addRequest(infoRequest);
		} else {
			mUrl = pickUrl(Long.parseLong(articleArr[articleNoInArr]), state,
					addressType);
			infoRequest = new SpecialRequest(mUrl);
			((SpecialRequest) infoRequest).encoding = "utf-8";
			addRequest(infoRequest);
		}
		Logger.i("Info test send request:" + addressType + ",url=" + mUrl);
		insertIntoDB();
	}

	public void putIntoWeb(InfoContent infoContent) {
		try {
			// Any exception is swallowed, so a failed render leaves whatever page was showing.
			mWebView.loadDataWithBaseURL(buildBlank(), buildHtml(infoContent),
					"text/html", "utf-8", buildBlank());
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * After a gateway error the next host is tried without counting: Dns goes to Ip118, Ip118 to
	 * Ip220, and an error on Ip220 falls through as a failure that closes the dialog. On success
	 * the dialog is left for onPageFinished to close.
	 */
	private void getData(final boolean succeedResponse, boolean is502) {
		if (is502) {
			Logger.i("Info test result:502 or 504 error");
			error502++;
			if (mCurrentAddressType == AddressType.Dns) {
				mCurrentAddressType = AddressType.Ip118;
				getNewInfoContent(mCurrentAddressType);
				return;
			}
			if (mCurrentAddressType == AddressType.Ip118) {
				mCurrentAddressType = AddressType.Ip220;
				getNewInfoContent(mCurrentAddressType);
				return;
			}
		}
		if (succeedResponse) {
			succeed++;
		} else {
			failed++;
			closeProgress();
		}
		Logger.i("Info test result:total:" + total + ",succeed:" + succeed
				+ ",failed:" + failed + ",502 error:" + error502);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		// Network exceptions just close the dialog, with no host fallback and no count.
		closeProgress();
	}

	@Override
	public void httpCompleted(ResponseInterface response) {
		if (upAndDown == 0) {
			Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_up_complete);
		} else if (upAndDown == 1) {
			Logger.d(RobotiumLogMessage.InfoNewMain_ZXZW_down_complete);
		}
		if (response == null) {
			Logger.i("info test content:null");
			getData(false, false);
		} else if (response instanceof SpecialResponse) {
			String content = ((SpecialResponse) response).content;
			// Gateway errors are detected by their text inside the response body, not by a status
			// code.
			if (content.contains("502 Bad Gateway")
					|| content.contains("504 Gateway Time-out")) {
				getData(false, true);
				return;
			}
			String result = contentFormat(content);
			try {
				InfoContent infoResult = new InfoContent();
				infoResult.setContent(result);
				// Title, time and source come from the argument arrays at the current index; an
				// exception here, such as from convertTime2, is counted as a failure.
				infoResult.setTitle(infoTitleArr[articleNoInArr]);
				infoResult
						.setGuidance(convertTime2(infoShowTimeArr[articleNoInArr])
								+ "  " + infoSourceArr[articleNoInArr]);
				infoResult
						.setShowTime(convertTime2(infoShowTimeArr[articleNoInArr]));
				if (infoAuthorArr != null
						&& infoAuthorArr.length > articleNoInArr) {
					infoResult.setAuthorName(infoAuthorArr[articleNoInArr]);
				}
				mContent = infoResult;
				// The handler redraws from mContent, so mContent must be set before the message is
				// sent.
				mWebViewHandler.sendEmptyMessage(0);
				getData(true, false);
			} catch (Exception e) {
				Logger.i("info test content:exception");
				log4j.error(e, e);
				getData(false, false);
			}
		} else {
			// Any other response type is treated as the type-38 reply requested by sendLandMine.
			httpMyStock(response);
		}
	}

	private String contentFormat(String str) {
		// Trims the text, turns newlines into "<p/>", forces six-digit lowercase hex colors to
		// white, e.g. "color: #a1b2c3" becomes "color: #ffffff", and unwraps anchors.
		str = str.trim();
		str = str.replace("\n", "<p/>");
		str = str.replaceAll("color:(\\s)*#[a-f0-9]{6}", "color: #ffffff");
		// Keeps only the link text: "<a href='x'>Text</a>" becomes "Text".
		str = str.replaceAll("<a href=(.*?[>])(.*?)(</a>)", "$2");
		str = str.replaceAll("target='_blank'>",
				"target='_blank'><font color=#4773ae>");
		str = str.replaceAll("<a>", "</font><a>");
		return str;
	}

	private void httpMyStock(ResponseInterface response) {
		// Only the first result is used; the fragment switches to state 16 with one-element arrays
		// at index 0 and fetches the report text. Null or empty results change nothing.
		List<LandMineInfo> results = RespNews38.getNewsPackage38(response);
		if (results != null && results.size() > 0) {
			state = 16;
			articleNoInArr = 0;
			articleArr = new String[1];
			infoTitleArr = new String[1];
			infoShowTimeArr = new String[1];
			infoSourceArr = new String[1];
			articleArr[articleNoInArr] = results.get(0).getRecordId();
			infoTitleArr[articleNoInArr] = results.get(0).getTitle();
			infoShowTimeArr[articleNoInArr] = results.get(0).getPubTime();
			infoSourceArr[articleNoInArr] = results.get(0).getSource();
			this.getNewInfoContent(mCurrentAddressType);
		}
	}

	/**
	 * The message content is ignored; each message renders whatever mContent holds at that moment.
	 */
	private Handler mWebViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			putIntoWeb(mContent);
		}
	};

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return true;
	}

	/**
	 * The code is added to the request list only when Stock.checkHasLandLineInfo accepts it and it
	 * does not begin with BI or BK in any case; otherwise the request goes out with an empty list.
	 */
	private void sendLandMine(int type, int page, String stock) {
		Vector<String[]> stockListLandMine = new Vector<String[]>();

		String code = stock;
		if (Stock.checkHasLandLineInfo(code)) {// 股票加入排雷列表
			String[] temp = new String[2];
			temp[0] = stock;
			temp[1] = "";
			if (temp != null && temp.length > 1 && temp[0].startsWith("BIBK")) {
				temp[0] = temp[0].replace("BK", ""); // 申万行业板块（二级）记录ID测试用
			}
			// 只有个股的排雷信息能够被使用
			if (!code.substring(0, 2).equalsIgnoreCase("BI")
					&& !code.substring(0, 2).equalsIgnoreCase("BK")) {
				stockListLandMine.add(temp);
			}
		}
		StructRequest output = ReqNews38.createNews38(0, stockListLandMine,
				page);
		NewInfoRequest mRequest = new NewInfoRequest(output, 38);
		addRequest(mRequest);
		output.cloese();
	}
}
