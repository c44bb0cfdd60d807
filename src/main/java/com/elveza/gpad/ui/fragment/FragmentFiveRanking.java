/*
 * Shows a two-column ranking table (latest price and change %) built from 5028 requests, loading
 * rows in a sliding window as the user scrolls. onCreate reads the arguments, onActivityCreated
 * builds the table and headers, and initCacheDateCnt then sets a 20-row window and clicks the
 * second header, which calls send. httpCompleted parses the reply using the previous prices,
 * setData keeps the list and posts the total count to setDataHandler, which clones it into the
 * displayed list on the UI thread and moves the window start. The paging and sorting fields it
 * uses (mItemStartPosition, mRequestPosition, mRequestCount, mTotalCount, sortIndex, sortType) are
 * not declared here and are shared by every path.
 */
package com.elveza.gpad.ui.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.NearStockManager;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommResps;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.req.ReqPackage5028;
import com.elveza.android.network.resp.Package5028;
import com.elveza.android.network.resp.RespPackage5028;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.util.CustomFragmentManger;
import com.elveza.android.util.UnitUtilTV;
import com.elveza.android.util.log.LoggerFile;
import com.elveza.gpad.adapter.stocktable.RankingAdapter;
import com.elveza.gpad.adapter.stocktable.RankingAdapterHQ_HomePage;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;
import com.elveza.gpad.ui.FeelEndScrollView;
import com.elveza.gpad.ui.TableView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentFiveRanking extends FragmentMarketBase
{
	private static final String TAG = "RankingList";
	private Activity mActivity;
	private CommResps resps = new CommResps();
	private LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j( TAG );
	private ViewGroup rootView;
	private RankingAdapter adapter;

	/**
	 * Holds the request objects returned by the latest send, keyed by strings; acceptResponse only
	 * accepts responses to the entries under "1" and "2", and autoSend resends those same entries.
	 */
	private Hashtable<String, RequestInterface> autoHash = new Hashtable<String, RequestInterface>();
	/**
	 * Maps stock code to price from the last list received; it is handed to the response parser so
	 * each new reply can be compared with the previous prices.
	 */
	private Hashtable<String, Integer> previousStocks = new Hashtable<String, Integer>();
	private Hashtable<String, Boolean> mAnnouncements = new Hashtable<String, Boolean>();

	private Package5028 mPackage5208;
	/**
	 * The list the table displays; it is replaced by a clone of copyList on the UI thread each
	 * time a reply arrives.
	 */
	private List<RankingStockInfo> StockInfoList;
	/**
	 * The list from the last parsed package; a row click builds the neighbouring-stock list from
	 * it.
	 */
	private List<RankingStockInfo> copyList;

	
	private byte listRange = 0;	
	private String titleName = "";
	/**
	 * Sort field id for each header column, read from the arguments; intialView reads indexes 0
	 * and 1, and a negative value makes that header unclickable.
	 */
	private int[] mHeaderSortField;
	private int[] mRequestField;
	/**
	 * The number of labels sets the size of the four header arrays below.
	 */
	private String[] header = {"最新","涨幅%"};

	private boolean isPressed[] = new boolean[header.length];// 记录是否点过
	private LinearLayout headerLayout[] = new LinearLayout[header.length]; // 头的容器
	private TextView headerView[] = new TextView[header.length]; // 头显示的文本
	private ImageView sortArrow[] = new ImageView[header.length];// 头的排序箭头
	private byte fromMain = 0;// 是否从主页跳转而来,0:非主页过来

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		mActivity = activity;
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = (ViewGroup) inflater.inflate( R.layout.quote_ranking_list, container, false );
		return rootView;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// Without arguments every field keeps its declared default, such as listRange 0 and
		// fromMain 0.
		if ( this.getArguments() != null )
		{
			listRange = this.getArguments().getByte( "listRange" , (byte) 0);
			mHeaderSortField = this.getArguments().getIntArray( "mHeaderSortField" );
			mRequestField = this.getArguments().getIntArray( "mRequestField" );
			titleName = this.getArguments().getString("titleName");
			sortType = this.getArguments().getByte("sortType", (byte) 0 );
			fromMain = this.getArguments().getByte( "fromMain", (byte) 0 );    // 是否从主页跳转而来,0:非主页过来
			sortIndex = this.getArguments().getByte( "sortIndex", (byte) 0 );
		}
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
		// initCacheDateCnt clicks headerLayout[1], so it must run after intialView has found the
		// header views and set their listeners.
		intialView();
		initCacheDateCnt(mTableView);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	public void intialView()
	{
		mTableView = (TableView) rootView.findViewById( R.id.listview );

		LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) mTableView.getLayoutParams();
		lp.topMargin = UnitUtilTV.dip2px(-36);
		mTableView.setLayoutParams(lp);
		
		Paint paint = new Paint();
		paint.setTextSize(mActivity.getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
		// The left column is as wide as the sample label measured at the row text size, plus 10
		// px.
		mTableView.setLeftPartWidth((int)paint.measureText("长虹CWB1") + 10);
		
		mTableView.setLeftHeader( R.layout.leftsortheader );	
		mTableView.setRightHeader( R.layout.rightsortheader_2cols );
		// Blocks focus on the header's children so that they do not take focus.
		mTableView.getRightHeaderContainer().setDescendantFocusability(
				ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		mTableView.setCacheDataCount( mCacheDataCount );
		mTableView.setOnTableItemClickListener( itemClickListener );
		mTableView.setOnPositionChangeListener( new TableView.OnPositionChangeListener()
		{
			private int mPreviousFirstPosition = 0;

			@Override
			public void onChange( int startPosition, int visibleItemCount )
			{
				// Gives the 1-based absolute row: with mItemStartPosition 40, startPosition 5 and
				// 10 rows visible, the toast shows 46~55; nothing is shown while the first row
				// stays the same.
				final int first = mItemStartPosition + startPosition + 1;
				if ( first != mPreviousFirstPosition )
				{
					mPreviousFirstPosition = first;
					final int last = first + visibleItemCount - 1;
					CharSequence text = "当前显示：" + first + "~" + last + " 总共：" + mTotalCount;

					// The one toast is reused, so scrolling quickly updates its text instead of
					// queuing a new toast each time.
					if ( sToast == null )
					{
						sToast = Toast.makeText( getActivity(), text, Toast.LENGTH_SHORT );
					}
					else
					{
						sToast.setText( text );
					}
					sToast.show();
				}
			}
		} );

		mTableView.setOnReachEndListener( new FeelEndScrollView.OnReachEndListener()
		{

			@Override
			public void onReachEnd( int whichEnd )
			{
				if ( whichEnd == 0 )
				{
					if ( mItemStartPosition > 0 )
					{

						// Top edge: the request starts one window earlier and asks for two
						// windows; with a start of 40 and a cache of 20 it asks for 40 rows from
						// 20.
						mRequestPosition = mItemStartPosition - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
				else if ( whichEnd == 1 )
				{
					// Bottom edge: only if rows remain past the loaded ones; with start 20, 40
					// rows loaded and total 100, it asks for 40 rows from 40, overlapping the last
					// 20 loaded.
					if ( ( mItemStartPosition + StockInfoList.size() ) < mTotalCount )
					{
						mRequestPosition = mItemStartPosition + StockInfoList.size() - mCacheDataCount;
						mRequestCount = mCacheDataCount << 1;
						closeProgress();
						send();
					}
				}
			}

		} );

		// Runs after layout, when the right part has a measured width; by then StockInfoList has
		// been created below.
		mTableView.post( new Runnable()
		{

			@Override
			public void run()
			{
				for ( int i = 0; i < headerView.length; i++ )
				{
					headerView[i].setText( header[i] );
				}
				mTableView.setRightPartActualWidth( mTableView.getRightPartWidth() );
				mTableView.notifyDataSetChanged( false, null, StockInfoList );
			}
		} );

		StockInfoList = new ArrayList<RankingStockInfo>();
		copyList = new ArrayList<RankingStockInfo>();
		adapter = new RankingAdapterHQ_HomePage(PadApplication.getMyApp(), null, StockInfoList);
		mTableView.setTableAdapter( adapter );

		final int len = headerLayout.length;
		// Two IDs per kind, one for each header label.
		int[] headerLayoutIDs = { R.id.headerlayout1, R.id.headerlayout2 };
		int[] headViewIDs = { R.id.headview1, R.id.headview2 };
		int[] sortArrowIDs = { R.id.sortarrow1, R.id.sortarrow2 };
		for ( int i = 0; i < len; i++ )
		{
			headerLayout[i] = (LinearLayout) rootView.findViewById( headerLayoutIDs[i] );
			headerView[i] = (TextView) rootView.findViewById( headViewIDs[i] );
			sortArrow[i] = (ImageView) rootView.findViewById( sortArrowIDs[i] );
			headerLayout[i].setOnClickListener( headerClickHandler );
			sortArrow[i].setVisibility( View.GONE );
			if ( mHeaderSortField[i] < 0 )
			{
				headerLayout[i].setClickable( false );
			}
			headerView[i].setText( header[i] );
		}
		// The right header stays hidden until handler shows it 500 ms later.
		mTableView.hideRightHeader();
		handler.sendEmptyMessageDelayed( 0, 500 );

	}

	// 初始化显示头数据
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			showHeadView();
		}
	};

	private void showHeadView()
	{
		mTableView.showRightHeader();
	}

	/**
	 * 点击table回调监听器。
	 */
	private TableView.OnTableItemClickListener itemClickListener =
			new TableView.OnTableItemClickListener()
	{
		// Rebuilds the neighbour list from copyList and sets the clicked position; getNextStock is
		// called after getPreviousStock, and only its result is opened in the chart.
		@Override
		public void onItemClick( boolean isTopRow, AdapterView<?> parent, View view,
				int position, long id )
		{				
			initNearStockList(copyList);
			NearStockManager.setCurrentPosition( position);
			@SuppressWarnings( "unused" )
			Stock mStock = NearStockManager.getPreviousStock();
			mStock = NearStockManager.getNextStock();
			CustomFragmentManger.openChartFragment(true, getFragmentManager(), "chart",mStock);
		}
	};

	// 生成行情浏览邻股
	private void initNearStockList( List<RankingStockInfo> stock )
	{
		// Clears the manager and previousStocks, then fills both from the list in the same order;
		// a null list leaves both empty.
		NearStockManager.init();
		previousStocks.clear();
		if ( stock != null )
		{
			int i = 0;
			int len = stock.size();
			RankingStockInfo s;
			for ( ; i < len; i++ )
			{
				s = stock.get( i );
				previousStocks.put( s.getCode(), s.getPrice() );
			}

			i = 0;
			len = stock.size();
			for ( ; i < len; i++ )
			{
				s = stock.get( i );
				NearStockManager.add( s.getCode(), s.getName(), s.getCurrentPrice(), s
						.getDelta(), s.getRate(), s.getmMaxPrice(), s.getmMinPrice(), s
						.getmChangeHand(), s.getmTotalHand(), s.getHighPriceColor(), s
						.getLowPriceColor(), s.getPriceColor() );
			}
		}
	}
	/**
	 * For the clicked header it highlights the text, shows the arrow, takes the sort field and
	 * sends; any other header that was pressed is restored. Clicks on one header give descending,
	 * ascending, descending and so on; moving to another column starts again at descending.
	 */
	private View.OnClickListener headerClickHandler = new View.OnClickListener()
	{

		@Override
		public void onClick( View v )
		{

			int len = headerLayout.length;
			for ( int i = 0; i < len; i++ )
			{
				if ( headerLayout[i].equals( v ) )
				{
					// 未点过则按降序排序,已点过则切换排序方向
					headerView[i].setTextColor( mActivity.getResources()
							.getColor( R.drawable.tableview_right_header_textcolor_selected ) );
					sortArrow[i].setVisibility( View.VISIBLE );

					resetTableViewVerticleScroller();

					sortIndex = mHeaderSortField[i];
					if ( !isPressed[i] )
					{
						isPressed[i] = true;
						sortArrow[i].setBackgroundResource( R.drawable.sortdownarrow );
						sortType = 0;
						send();
					}
					else
					{
						if ( sortType == 0 )
						{
							sortType = 1;
							sortArrow[i].setBackgroundResource( R.drawable.sortuparrow );
							send();
						}
						else
						{
							sortType = 0;
							sortArrow[i].setBackgroundResource( R.drawable.sortdownarrow );
							send();
						}
					}
				}
				else
				{
					if ( isPressed[i] )
					{
						headerView[i].setTextColor( mActivity.getResources()
								.getColor( R.drawable.tableview_right_header_textcolor ) );
						isPressed[i] = false;
						sortArrow[i].setVisibility( View.GONE );
					}
				}

			}

		}
	};

	@Override
	public void onResume()
	{
		super.onResume();
		startAutoSend();
	}

	/**
	 * After 100 ms it fixes the window at 20 rows starting at 0, then clicks the second header to
	 * send the first request. With fromMain 1 the header is marked pressed and sortType is flipped
	 * first, so the click flips it back: an argument of 0 becomes 1 and then 0 again, and the
	 * requested order stays the one passed in.
	 */
	private void initCacheDateCnt( final TableView view )
	{
		view.postDelayed( new Runnable()
		{		
			@Override public void run()
			{
				float mViewHeight = view.getHeight();
				float mRowHeight = view.getRowHeight();
				float mHeadHeight = view.getHeadHeight();
				mCacheDataCount =20;
				mRequestCount = mCacheDataCount;
				mItemStartPosition = 0;
				mRequestPosition = 0;
				mRequestCount = mCacheDataCount;
				mTotalCount = 0;
				view.setCacheDataCount( mCacheDataCount );		
				if(fromMain == 1)
				{
					sortType ^=1;
					isPressed[1] = true ;
					headerLayout[1].performClick();
				}
				else
				{
				
					// Not from the main page: the header is not yet pressed, so this first click
					// always asks for descending order.
					headerLayout[1].performClick();	

				}
			}
		},100 );
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// 暂停所有的自动刷新
		stopAutoSend();
		TimeManager.clean();
	}

	@Override
	public void exception( Exception e, HttpHandler handler )
	{
		// When the request times out and no rows are loaded yet, the stored requests are sent
		// again.
		failProgress( e.getMessage() );
		if ( "网络连接超时...".equals( e.getMessage() ) )
		{
			if ( StockInfoList.size() == 0 )
			{
				// 自动重连
				autoSend();
			}
		}
	}

	public void setAutoRequest( RequestInterface request )
	{
		autoHash.put( "0", request );
	}

	protected void send()
	{
		// Sends nothing while mCacheDataCount is 0, that is, until initCacheDateCnt has set the
		// window size.
		if ( mCacheDataCount != 0 )
		{
			// No progress indicator is shown when the table is scrolled to an end.
			if ( !mTableView.isOnEnd() )
				startProgress();
			// 发5028去取数据
			StructRequest Request5028 = ReqPackage5028.createPadHomeRankingRateReq( 
					listRange, sortIndex, sortType, mRequestPosition, mRequestCount,mRequestField );

			StructRequest[] temp = { Request5028 };
			Map<String, RequestInterface> map = resps.sendReqs( temp, this );
			// Replacing the map means acceptResponse only matches the latest request, so replies
			// to older requests are ignored.
			autoHash.clear();
			autoHash.putAll( map );
		}
	}

	/***
	 * 设置排行数据
	 * 
	 * @param iPackage5028
	 */
	public List<RankingStockInfo> setData( Package5028 iPackage5028 )
	{
		// This local list shadows the field; the method returns the new list, or null when the
		// package is null.
		List<RankingStockInfo> copyList = null;
		if ( iPackage5028 != null )
		{
			// 行情邻股
			previousStocks.clear();
			this.copyList.clear();
			this.copyList = iPackage5028.getStockInfoList();
			for ( RankingStockInfo s : this.copyList ) previousStocks.put( s.getCode(), s.getPrice() );
			// The total row count is carried in msg.what, and the display update waits for
			// setDataHandler.
			setDataHandler.sendEmptyMessage( iPackage5028.getTotalCount() );
			copyList = this.copyList;
		}

		return copyList;
	}
	private Handler setDataHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			
			// The clone gives the table its own list, separate from copyList, which the next reply
			// replaces; the cast requires the package list to be an ArrayList.
			StockInfoList =(ArrayList<RankingStockInfo>)((ArrayList<RankingStockInfo>)copyList).clone();
			mTotalCount = msg.what;
			setEndProgressBar();
			setRateFormat();
			// The first argument is true only when the window moved; it must be compared before
			// mItemStartPosition is updated below.
			mTableView.notifyDataSetChanged( mItemStartPosition != mRequestPosition, null,
					StockInfoList );
			adapter.setReset(false);
			// 缓存数据池起点位置
			mItemStartPosition = mRequestPosition;
			
			super.handleMessage( msg );
		};
		
		// Adds "%" to info field 2 of each stock in the new clone whenever that field is not
		// empty.
		private void setRateFormat()
		{
			if ( StockInfoList != null && StockInfoList.size() > 0 ) 
			{
				for ( RankingStockInfo stock : StockInfoList ) 
				{
					if ( stock != null && !TextUtils.isEmpty( stock.getInfo( 2 ) ) ) 
					{
						stock.setInfo( 2, stock.getInfo( 2 ) + "%" );
					}
				}
			}
		}
	};

	/**
	 * Uses the requested start before it becomes the window start: with start 40, 40 rows and
	 * total 100, both bars show; with start 0 and all rows loaded, both stay hidden.
	 */
	private void setEndProgressBar()
	{
		int top = View.GONE;
		int bottom = View.GONE;
		// 设置进度条是否显示

		if ( mRequestPosition > 0 )
		{
			top = View.VISIBLE;
		}
		if ( ( mRequestPosition + StockInfoList.size() ) < mTotalCount )
		{
			bottom = View.VISIBLE;
		}
		mTableView.setTopProgressBarVisibility( top );
		mTableView.setBottomProgressBarVisibility( bottom );
	}

	@Override
	public boolean acceptResponse( RequestInterface request )
	{
		// Only the entries under "1" and "2" count as this fragment's requests.
		return ( request.equals( autoHash.get( "2" ) ) || request.equals( autoHash.get( "1" ) ) );
	}
	@Override
	public void httpCompleted( ResponseInterface re )
	{
		if ( re instanceof CommonResponse )
		{
			// 取得数据包用于解析
			CommonResponse resp = resps.getResps( re );
			if ( resp != null )
			{
				// The previous prices are passed to the parser before setData rebuilds
				// previousStocks from the new list.
				mPackage5208 = RespPackage5028.getPadHomeRankingRatePackageStockList( resp, previousStocks );
				setData( mPackage5208 );
				reset();
				closeProgress();
				requestSuccess = true;
			}
		}
	}

	/**
	 * Redraws with the adapter's reset flag set to true; setDataHandler sets it back to false when
	 * the next reply arrives.
	 */
	private Handler resetHandler = new Handler()
	{
		public void handleMessage( android.os.Message msg )
		{
			adapter.setReset( true );
			mTableView.notifyDataSetChanged( false, null, StockInfoList );
			super.handleMessage( msg );
		}
	};
	private void reset()
	{
		// A Timer thread cannot touch views, so the reset is posted to resetHandler. Each response
		// schedules its own 3-second timer, whose thread ends once it has run.
		final Timer timer = new Timer();
		timer.schedule( new TimerTask()
		{

			@Override
			public void run()
			{
				resetHandler.sendEmptyMessage(0);
				timer.cancel();
			}
		}, 3000 );
	}

	@Override
	protected void autoSend()
	{
		// Resends the request objects last stored under "1" and "2".
		resps.sendReqs2( autoHash.get( "1" ), autoHash.get( "2" ), null, this );
	}

	@Override
	protected boolean needAutoSend()
	{
		return CheckNeedRefreshData();
	}
}
