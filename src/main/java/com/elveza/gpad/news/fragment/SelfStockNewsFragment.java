/*
 * Lists news for the user's self-selected stocks in a pull-to-refresh list that loads further
 * pages. A refresh or load-more builds a type 38 request from self-stock entries that have such
 * news, skipping codes starting with BI or BK. Each response is appended to lmlist, and the whole
 * of lmlist is rebuilt into the row maps in dataList. Two handlers then update the adapter, the
 * footer and the empty-state tip. Row titles for some info types carry a stock name, looked up
 * first in the self-stock list and then in the local stock database. The page state lives in
 * mPageId and mPageChangeFlag.
 */
package com.elveza.gpad.news.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.elveza.android.bean.info.InfoModel;
import com.elveza.android.berlin.Stock;
import com.elveza.android.data.DatabaseHelper;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.NewInfoRequest;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqNews38;
import com.elveza.android.network.resp.RespNews38;
import com.elveza.android.stockquery.StockQueryHelper;
import com.elveza.android.stockquery.StockTableUpdater;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.log.Logger;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.android.view.sliding.NewsOnScrollListView;
import com.elveza.gpad.news.adapter.SelfInfoAdapter;
import com.cynono.android.ui.BottomMenu;
import com.cynono.android.ui.pullToRefreshListView.NewsRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment of 自选股资讯
 *
 */
public class SelfStockNewsFragment extends MyBaseFragment{

	
	//list for "自选股资讯" main view
	protected NewsOnScrollListView mPullListView;
	private GridView mNormalListView;	
	private View root;
	//adapter 
	private SelfInfoAdapter selfInfoAdapter;
	protected SimpleAdapter mAdapter;
	protected BottomMenu mButtomMenu;
	private boolean isDataBaseAvailable;
	private TextView tips;
	protected RequestInterface mRequest;
	private Cacher mCacher;
	
	protected DatabaseHelper mDataBaseHelper;
	private SQLiteDatabase database;
	protected List<InfoModel> infoList;	
	/**
	 * Rebuilt from scratch before every request, so it only ever holds the codes of the current
	 * request.
	 */
	private Vector<String[]> stockListLandMine = new Vector<String[]>();
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(this.getClass().getSimpleName());
	
	/***改变页码的操作的标记位 0：刷新 2：翻页***/
	protected int mPageChangeFlag=0;
	/********每页的点击精灵个数**********/
	protected final int PAGEINCREAM=20; 
	/*****资讯列表总页数******/
	protected int mTotalPage=0;
	/*****资讯列表总数******/
	protected int mTotalCount=0;	
	/*****点击精灵分页id******/
	protected int mPageId = 1;	
	/**
	 * Empty list backing the first adapters until a response arrives and reFlashLandMineHandler
	 * installs dataList.
	 */
	protected ArrayList<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	protected ArrayList<Map<String, Object>> mDataList_GD= new ArrayList<Map<String, Object>>();
	protected ArrayList<Map<String, Object>> mDataList_YW= new ArrayList<Map<String, Object>>();
	/*****自选股详细资讯点击的当前状态******/
	protected int mIndexState = 1;	
	protected String mChannelId;
	protected String mChannelName;
	protected  String mKeyword;
	protected  String mSearchType;
	private Activity mActivity;
	/**
	 * Collects every page received since the last refresh. onRefresh clears it, and load-more
	 * keeps it so new pages are appended.
	 */
	List<LandMineInfo> lmlist = new ArrayList<LandMineInfo>();
	/**
	 * Replaced on each response by a shallow clone of dataTempList, so clearing dataTempList later
	 * does not empty the list the adapter holds.
	 */
	private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> dataTempList = new ArrayList<Map<String, Object>>();

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)

	{
		// root is kept across view recreation, so inflation, database and list setup happen only
		// once per fragment instance.
		if(root==null){
			root = inflater.inflate(R.layout.news_fragment_self, container, false);
			initDataBase();
			initListView();				
		}
		// A reused root may still belong to the old container; it is removed so the framework can
		// attach it again without an IllegalStateException.
		ViewGroup parent = (ViewGroup) root.getParent();
		if(parent!=null){
			parent.removeView(root);
		}
		mPullListView.iniList();
		return root;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for initDataBase, which runs from onCreateView; onAttach always comes before that
		// in the lifecycle.
		mActivity = activity;
	}

	
	/*****设置自选股对应所有的精灵信息******/
	private void setLandMineStockInfo(int page){
		if (stockListLandMine.size()!=0){
			stockListLandMine.clear();
		}
		
		PadApplication app = PadApplication.getMyApp();
		 int len = app.getSelfStockListSize();
		 for(int i=0;i<len;i++){
			// code keeps the original string even if temp[0] is rewritten below, so the BI/BK test
			// further down checks the unmodified code.
			String  code = app.getSelfStockList().get(i)[0];
			 if ( Stock.checkHasLandLineInfo(code)){ 
                 String[] temp = app.getSelfStockList(i);
                 // String.replace removes every "BK" in the code, so "BIBK12" becomes "BI12".
                 if(temp!=null && (temp.length>1) && (temp[0].startsWith("BIBK"))){
                	 temp[0] =  temp[0].replace("BK", "");
                 }
                 // The code needs at least two characters or substring throws
                 // StringIndexOutOfBoundsException.
                 if(!code.substring(0, 2).equalsIgnoreCase("BI") && !code.substring(0, 2).equalsIgnoreCase("BK") ){ 
                    stockListLandMine.add(temp);                                    
                 }
			 }
		 }
		
		 // The server page index is zero-based: mPageId 1 sends 0, and the third load-more page
		 // (mPageId 3) sends 2.
		 StructRequest output = ReqNews38.createNews38(0, stockListLandMine,mPageId-1);
		 // addRequest queues the request; the reply comes back through httpCompleted.
		 RequestInterface request = new NewInfoRequest(output, 38);
		 	addRequest(request);
	}
	
	private void initListView() { 
		 
		mPullListView = (NewsOnScrollListView)root.findViewById(R.id.newinfolist);
		mNormalListView = (GridView) root.findViewById(R.id.infolist);
		mNormalListView.setNumColumns(2);
		selfInfoAdapter = new SelfInfoAdapter(getActivity(), mDataList,
				R.layout.news_fragment_self_item, new String[] {
						"infoTitle", "infoShowTime"}, new int[] { R.id.listitem_title,
						R.id.listitem_content });
		mNormalListView.setAdapter(selfInfoAdapter);
		
		mNormalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   @Override
				   public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
				   }			
		});
	
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			   @Override
			   public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
				 Logger.d("position:" + position);
				 // With one header view, a click at position 3 maps to row 2 of dataList;
				 // positions past the data, such as the footer, fail the size check and are
				 // ignored.
				 int index = position - mPullListView.getHeaderViewsCount();  //去掉headview的偏移
				if (index < dataList.size()) {
					PadApplication.getMyApp().setStateForLandmine(2);
					//标记为已点击
					dataList.get(index).put("isClicked", true);
					//重新刷新列表
					mAdapter.notifyDataSetChanged();	
				}
			   }
			});

		mPullListView.setOnRefreshListener(new NewsRefreshListener() {			
			@Override
			public void onRefresh() {
				// A refresh starts again at page 1 and drops the collected items, so the reply
				// replaces the list rather than extending it.
				mPageId = 1;
				mPageChangeFlag = 0;
				lmlist.clear();
				setLandMineStockInfo(mPageId-1);
			}

			@Override
			public void onGetDown() {
				// Flag 2 tells reFlashLandMineHandler to notify the current adapter instead of
				// building a new one and jumping to the top.
				mPageId++;
				mPageChangeFlag = 2;
				setLandMineStockInfo(mPageId-1);
			}
		});

		mPullListView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.info_listview_height));
		mPullListView.iniList();
		mAdapter = new SelfInfoAdapter(getActivity(), mDataList,
				R.layout.news_fragment_self_item, new String[] {
						"infoTitle", "infoShowTime"}, new int[] { R.id.listitem_title,
						R.id.listitem_content });
		mPullListView.setAdapter(mAdapter);
		// Load-more stays off until listViewRefreshandler enables it after the first reply.
		mPullListView.setBottomEnable(false); 
		mPullListView.setRefreshable(true);
		tips = (TextView)root.findViewById(R.id.tips);

	
	}

	@Override
  	public boolean acceptResponse(RequestInterface request) {
  		return true;
  	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// Whatever the result, the full lmlist is converted again and both handlers run, so the
		// spinner stops even when a page returns null.
		if(resp instanceof NewInfoResponse){
			List<LandMineInfo> result = RespNews38.getNewsPackage38(resp);
			if (result!=null){
				lmlist.addAll(result);  
			}
			preparedLandMineData(lmlist, 0);	
			reFlashLandMineHandler.sendEmptyMessage(0);
			// Load-more stays on only while pages return data and mPageId is not 5. After
			// onGetDown raises mPageId from 4 to 5, that reply turns it off.
			if(result!=null&& mPageId !=5){
				listViewRefreshandler.sendEmptyMessage(1);
			}
			else {
				listViewRefreshandler.sendEmptyMessage(0);
			}		
		}
	}

	//使listview停止转
	Handler listViewRefreshandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mPullListView.onRefreshComplete(null,0);
				if(msg.what==0){
					mPullListView.setBottomEnable(false); 
				}
				else {
					mPullListView.setBottomEnable(true); 
				}
				// The tip is shown only when no rows are in dataList.
				if(dataList!=null &&dataList.size()>0){
					tips.setVisibility(View.GONE);
				}else{
					tips.setVisibility(View.VISIBLE);
				}		
			}
	};


	/**
	 * Info type 2 gets a "[公告]" prefix and type 16 gets "[研报]", each followed by the stock name;
	 * all other types keep the plain title. getStockNameByCode never returns null, so trim cannot
	 * fail. "infoTitleOrg" always keeps the untouched title.
	 */
	private void preparedLandMineData(List<LandMineInfo> landMineList, int currPageIndex) {
				
	     
		 if(landMineList!=null){
				dataTempList.clear();
				for(LandMineInfo landMine :landMineList){
 					HashMap<String , Object> item = new HashMap<String, Object>();
 					item.put("infoCode", landMine.getRecordId());
 					String title = landMine.getTitle();
 					String stockName = getStockNameByCode(landMine.getMyStockString());
 					item.put("infoUrl", landMine.getUrl());
 					if(landMine.getInfoType()==2){
 						title = "[公告]"+stockName.trim()+":  "+title;
 					}
 					else if(landMine.getInfoType()==16){
 						title = "[研报]"+stockName.trim()+":  "+title;
 					}
 					else if(landMine.getInfoType()==256){
 					}
 					else {
 					}
 					
 					if(title.length()>18){
 					}
 					
 					item.put("infoTitle",title);
 					item.put("infoTitleOrg",landMine.getTitle());
 					item.put("infoAuthor", "author");
 					item.put("infoSource", landMine.getSource());
 					item.put("infoShowTime", landMine.getPubTime());
 					item.put("codeName", landMine.getMyStockString());
 					item.put("stockName", stockName);
 					item.put("attachment", landMine.getAttachment());
 					item.put("infoType", String.valueOf(landMine.getInfoType()));
 					dataTempList.add(item);
 				}
 				dataList = (ArrayList<Map<String, Object>>) dataTempList.clone();
	     }
	}
	
	/****每次自选股资讯接收到新的返回值刷新listview begin****/
	private Handler reFlashLandMineHandler = new Handler(){
	 	  @Override
	 	  public void handleMessage(Message msg) {
	 		 // A refresh (flag 0), or a list with no adapter yet, gets a fresh adapter over
	 		 // dataList. Load-more instead passes the new list into the existing adapter.
	 		 if(mPullListView.getAdapter()==null||mPageChangeFlag==0){	
	 			mAdapter = new SelfInfoAdapter(getActivity(), dataList,
		 		    		R.layout.news_fragment_self_item, new String[] {
		 		    				"infoTitle", "infoShowTime"}, new int[] { R.id.listitem_title,
		 		    				R.id.listitem_content });
	 			 mPullListView.setAdapter(mAdapter);
	 		 }
	 		 if(mPageChangeFlag==0){
	 		     mPullListView.setSelection(1);
	 		 }else{
	 			   ((SelfInfoAdapter) mAdapter).notifyDataSetChanged(dataList);
	 		 }
	 		 // Runs on every reply, so a progress indicator opened elsewhere is closed whether or
	 		 // not data came back.
	 		 closeProgress();
	 	  	super.handleMessage(msg);
	 	  }
	};
	/****每次自选股资讯接收到新的返回值刷新listview end***/
	private String getStockNameByCode(String code){
		// Blank or null codes return "" without any lookup.
		if(code==null||code.trim().equals(""))
			return "";
		
		String stockName = null;
		Vector<String[]> myStock = (Vector)PadApplication.getMyApp().getSelfStockList();
		try {		//try to get from self stock
			for (String[] stockItem : myStock) {
				if(stockItem[0].equals(code)){
					Logger.d("SelfStockNewsFragment","search result:"+stockItem[1]);
					stockName = stockItem[1].trim();
					break;
				}
			}	
		} catch (Exception e) {
			return "";
		}
		if(stockName==null){		//try to get from local db
			Logger.d("SelfStockNewsFragment","result 1 is null and stockname is null");
			Logger.d("SelfStockNewsFragment","isDataBaseAvailable is:"+isDataBaseAvailable);
			if (isDataBaseAvailable) {
				List<StockQueryHelper.QueryResult> stockList = StockQueryHelper.queryStockByCode(
	    	    		database, code.trim());
				if (stockList != null && stockList.size() != 0) {
					stockName = stockList.get(0).name.trim();
				} else {
					// When the database has no match, the name falls back to the code without its
					// first two characters, so "AB1234" becomes "1234".
					stockName = code.substring(2);
					Logger.d("12","stockname"+stockName);
				}
	        }	
		}
		// Reached only when the database was unavailable. Codes longer than three characters lose
		// their first two, so "AB12" gives "12", while "AB1" is returned whole.
		if(stockName==null){    	//can not get stock name always 
			if(code.length()>3){
				code = code.substring(2);
			}
		}
		else code = stockName;
		 return code;		//return stock name, or the code if no name was found
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//关闭建立好的数据库
		
		if (database != null)
			database.close();
	}
	
	private void initDataBase() {
		// Without an attached activity no database is opened and isDataBaseAvailable keeps its
		// default of false.
		if(mActivity==null){
			log4j.info("mActivity is null");
		}else{

			StockTableUpdater updater = StockTableUpdater
					.getInstance(mActivity);
			boolean isInUpdate = updater.isInUpdate();
			if (!isInUpdate) {
				if (database == null || !database.isOpen())
					database = StockQueryHelper.openDatabase(mActivity);
			} else {
				// While the stock table is updating, the open is deferred: this handler calls
				// initDataBase again once the update finishes, and lookups skip the database until
				// then.
				updater.setOnFinishUpdateHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						initDataBase();
						super.handleMessage(msg);
					}
				});
			}
			// The flag follows the real connection state after every attempt, so a failed open
			// also leaves lookups relying on the self-stock list and code fallback.
			if (database==null || !database.isOpen()) {
				isDataBaseAvailable = false;
			} else {
				isDataBaseAvailable = true;
			}
		}
	}
}
