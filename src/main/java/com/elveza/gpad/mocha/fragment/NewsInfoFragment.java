/*
 * News center screen with eight category radio buttons and two ranking lists. On activity creation
 * it opens a DatabaseHelper, wires the buttons and lists, requests two ranking pages tagged with
 * msg_id 100 and 101, and selects the first category. Choosing a category shows a FragmentNews
 * whose arguments come from selectFragment. Responses are parsed line by line into InfoModel
 * lists, and Handlers then rebuild the list adapters. Tapping a ranking item records its URL in
 * the database and opens FragmentNewsContent. The static mStateIndex lets code elsewhere ask for a
 * category to be selected on the next resume.
 */
package com.elveza.gpad.mocha.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.gpad.news.adapter.MyTopNewsAdapter;
import com.elveza.gpad.ui.EqualAdapter;
import com.elveza.gpad.ui.EqualListView;
import com.elveza.gpad.ui.fragment.FragmentNews;
import com.elveza.gpad.ui.fragment.FragmentNewsContent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsInfoFragment extends HttpListenerFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, EqualListView.OnItemClickListener {
	/**记住上一次状态*/
	public static int mStateIndex = -1;
	
	private DatabaseHelper mDataBaseHelper;
	private EqualAdapter adapter_gp;
	private EqualAdapter adapter_cj;

	private SpecialRequest mRequest_gp;
	private SpecialRequest mRequest_cj;

	private EqualListView lv_cjxwph;
	private EqualListView lv_gpxwph;

	private LinearLayout NavigationbarView;

	/**
	 * Position i here matches case i in selectFragment and the indices held in mCurrent and
	 * mStateIndex.
	 */
	private final int[] arrayOfBtnID = {R.id.btn_newscenter_ywjh, R.id.btn_newscenter_jsgd, R.id.btn_newscenter_zxxw,
			R.id.btn_newscenter_dpfx, R.id.btn_newscenter_ggfx, R.id.btn_newscenter_mgyw, R.id.btn_newscenter_zldx,
			R.id.btn_newscenter_gsyj };
	private RadioButton[] arrayOfBtn;
	private FragmentManager mFragmentManager;
	/**
	 * The index of the selected button, which onCheckedChanged uses to avoid unchecking it.
	 */
	private int mCurrent = 0;

    private ArrayList<InfoModel> top10_newsinfo_list_cj = new ArrayList<InfoModel>();
    private ArrayList<InfoModel> top10_newsinfo_list_gp = new ArrayList<InfoModel>();

    /**
     * httpCompleted compares a response's msg_id with these values to tell the two ranking pages
     * apart.
     */
    private final int GP_TOP = 100;
    private final int CJ_TOP = 101;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ui_newsinfo_layout_troy, null);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Opened here and closed in onDestroy, so it is only usable between those two callbacks.
		mDataBaseHelper = new DatabaseHelper(mActivity);
		mFragmentManager = getChildFragmentManager();
		initView();
		send();
		// Calling the listener directly selects button 0 and loads its news list without waiting
		// for a user tap.
		onCheckedChanged(arrayOfBtn[0], true);
	}

	@Override
	public void onResume() {
		super.onResume();
		/**恢复上一次的状态*/
		if (mStateIndex >= 0 && mStateIndex < arrayOfBtn.length) {
			// arrayOfBtn is built in onActivityCreated, which runs before onResume, so the index
			// is safe to use here.
			onCheckedChanged(arrayOfBtn[mStateIndex], true);
			mStateIndex = -1;
		}
	}

	@Override
	public void onDestroy() {
		/**关闭数据库*/
		if(mDataBaseHelper != null){
			mDataBaseHelper.close();
		}
		super.onDestroy();
	}

	private void initView() {
		NavigationbarView = (LinearLayout)getView().findViewById(R.id.newscenter_Navigationbar);
		arrayOfBtn = new RadioButton[arrayOfBtnID.length];
		for (int i = 0; i < arrayOfBtn.length; i++) {
			arrayOfBtn[i] = (RadioButton)NavigationbarView.findViewById(arrayOfBtnID[i]);
			arrayOfBtn[i].setOnCheckedChangeListener(this);
		}

		lv_cjxwph = (EqualListView)getView().findViewById(R.id.listview_newscenter_cjxwph);
		lv_gpxwph = (EqualListView)getView().findViewById(R.id.listview_newscenter_gpxwph);

		lv_cjxwph.setOnItemClickListener(this);
		lv_gpxwph.setOnItemClickListener(this);
	}

	/**
	 * Both requests are queued through addRequest, and their responses come back through
	 * httpCompleted.
	 */
	public void send() {
		mRequest_gp = new SpecialRequest("http://newsdata.example/bull/stock_rank24.html");
		mRequest_gp.msg_id = GP_TOP;
		this.addRequest(mRequest_gp);
		mRequest_cj = new SpecialRequest("http://newsdata.example/bull/finance_rank24.html");
		mRequest_cj.msg_id = CJ_TOP;
		this.addRequest(mRequest_cj);
	}

    @Override
	public void httpCompleted(ResponseInterface resp) {
		if (resp instanceof SpecialResponse) {
            SpecialResponse response = (SpecialResponse) resp;
            // Both branches refill a list in place, clearing it first, and then post a Message.
            // The adapter is rebuilt in the Handler, on the thread that created this fragment,
            // rather than on the thread calling httpCompleted.
            ArrayList<InfoModel> tempList = parseXML(response.content);
            if (response.msg_id == CJ_TOP) {
                top10_newsinfo_list_cj.clear();
                top10_newsinfo_list_cj.addAll(tempList);
                Message msg = Message.obtain();
                TopCJUIhandler.sendMessage(msg);
            } else if (response.msg_id == GP_TOP) {
                top10_newsinfo_list_gp.clear();
                top10_newsinfo_list_gp.addAll(tempList);
                Message msg = Message.obtain();
                TopGPUIhandler.sendMessage(msg);
            }
		}
	}

	/**
	 * Splits the page on newlines and keeps only lines containing the article li marker. The first
	 * href value becomes the URL, and lines without an href are skipped. The title is the whole
	 * line with only the li tags removed. Example: for a line with an article li wrapping an
	 * anchor with href "x,123.html" and text T, the URL is "x,123.html" and the title still holds
	 * the anchor markup around T.
	 */
	private ArrayList<InfoModel> parseXML(String result) {
		ArrayList<InfoModel> list = new ArrayList<InfoModel>();
		String[] res = result.split("\n");
		for (int i = 0; i < res.length; i++) {
			if (res[i].contains("<li class=\"article\">")) {
				Pattern pKey = Pattern.compile("href=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
				Matcher mKey = pKey.matcher(res[i]);
				if (mKey.find()) {
					InfoModel info = new InfoModel();
					String url = mKey.group(1);
					info.setInfoUrl(url);
					String title = res[i].replace("<li class=\"article\">", "").replace("</li>", "");
					info.setInfoTitle(title);
					list.add(info);
				}
			}
		}
		return list;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tapped button is checked and its news list loaded, and every other button is
		// unchecked. Example: when button 5 is checked, mCurrent becomes 5. Unchecking button 2
		// fires this listener with (2, false). In that pass i equals mCurrent and isChecked is
		// false, so button 5 is left checked.
		for (int i = 0; i < arrayOfBtn.length; i++) {
			if (buttonView == arrayOfBtn[i]) {
				if (isChecked) {
					logEventChecked(i);
					mCurrent = i;
					/**
					 * 按钮被选中
					 */
					arrayOfBtn[i].setChecked(true);
					FragmentNews newsFarment = new FragmentNews();
					newsFarment.setArguments(selectFragment(i));

					// Each selection builds a fresh FragmentNews and replaces whatever is in the
					// content area.
					mFragmentManager.beginTransaction().replace(R.id.newscenter_newslistcontent, newsFarment).commit();
				} else {
					// 按钮被反选
				}
			} else {
				if (mCurrent != i || isChecked) {
					/**
					 * 如果当前被checked的button会变成uncheck状态,因此,如果mCurrent == i && isChecked == false，
					 * 表示当前还是被选中状态,不能去掉checked效果.
					 */
					arrayOfBtn[i].setChecked(false);
				}
			}
		}
	}

	private void logEventChecked(int i){
		switch (i) {
		default:
			return;
		}
	}
	/**
	 * 更新数据库界面UI(排行榜点击事件KEY值已点击)
	 */
	@Override
	public void onItemClick(EqualListView viewGroup, View view, int position) {
		// get(position) throws if position is outside the list that was last loaded.
		Bundle bundle = new Bundle();
		if (viewGroup == lv_gpxwph) {
			mDataBaseHelper.insertClicked(top10_newsinfo_list_gp.get(position).getInfoUrl());
			// The adapter is rebuilt right after the URL is inserted, so the list is redrawn after
			// the click is stored.
			adapter_gp = new MyTopNewsAdapter(mActivity, top10_newsinfo_list_gp);
			lv_gpxwph.setAdapter(adapter_gp);
			bundle.putString("label", "股票新闻排行");
			onItem(position, top10_newsinfo_list_gp, bundle);
		} else if (viewGroup == lv_cjxwph) {
			mDataBaseHelper.insertClicked(top10_newsinfo_list_cj.get(position).getInfoUrl());
			adapter_cj = new MyTopNewsAdapter(mActivity, top10_newsinfo_list_cj);
			lv_cjxwph.setAdapter(adapter_cj);
			bundle.putString("label", "财经排行");
			onItem(position, top10_newsinfo_list_cj, bundle);
		}
	}

	/**
	 * Keeps the part of the URL between the first comma and ".html" as the article id. Example:
	 * "a/b,123.html" gives "123". With no comma, start is -1 and the id begins at index 0. With no
	 * ".html", end is -1 and substring throws StringIndexOutOfBoundsException.
	 */
	private void onItem(int position, ArrayList<InfoModel> info, Bundle bundle) {
		String url = info.get(position).getInfoUrl();
		int start = url.indexOf(",");
		int end = url.indexOf(".html");
		url = url.substring(start + 1, end);
		String[] articleArr = { url };
		bundle.putStringArray("articleArr", articleArr);
		// The content fragment is opened with state -3, and the replacement is tagged "news".
		bundle.putInt("state", -3);
		FragmentNewsContent mNewsContentFragemnt = FragmentNewsContent.newInstace(bundle);
		CustomFragmentManger.replaceFragment(false, null, mNewsContentFragemnt, "news");
	}

	/**
	 * Maps a button index to the FragmentNews arguments. Only index 2 also sets channelId and
	 * style. Any index outside 0 to 7 returns an empty bundle.
	 */
	private Bundle selectFragment(int index) {
		Bundle bundle = new Bundle();
		switch (index) {
		case 0:
			bundle.putInt("indexState", 6);
			break;
		case 1:
			bundle.putInt("indexState", 4);
			break;
		case 2:
			bundle.putInt("channelId", 1);
			bundle.putInt("indexState", -1);
			bundle.putInt("style",2);
			break;
		case 3:
			bundle.putInt("indexState", 1);
			break;
		case 4:
			bundle.putInt("indexState", 2);
			break;
		case 5:
			bundle.putInt("indexState", 5);
			break;
		case 6:
			bundle.putInt("indexState", 7);
			break;
		case 7:
			bundle.putInt("indexState", 3);
			break;
		}
		return bundle;
	}

	/**
	 * The message content is ignored. The adapter is rebuilt from the list as httpCompleted left
	 * it.
	 */
	Handler TopGPUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter_gp = new MyTopNewsAdapter(mActivity, top10_newsinfo_list_gp);
			lv_gpxwph.setAdapter(adapter_gp);
		}
	};

	/**
	 * Same as the handler above, but for the second ranking list and its adapter.
	 */
	Handler TopCJUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter_cj = new MyTopNewsAdapter(mActivity, top10_newsinfo_list_cj);
			lv_cjxwph.setAdapter(adapter_cj);
		}
	};
}
