/*
 * Adds a tap-to-load-more footer to a ListView and reports each request through OnGetDownListener.
 * stateDown gates requests: onGetDown moves it from DONE to LOADING and only then calls the
 * listener, and setAdapter, setBottomEnable or setNoMoreDataView must set it back to DONE before
 * another request can fire. checkBottom and resetFooter add or remove the footer according to
 * bottomFreshOpen, and setNoMoreDataView switches the footer between a clickable load-more label
 * and an inert end label.
 */
package com.cynono.android.ui.pullToRefreshListView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elveza.android.tv.R;
import com.cynono.android.util.StrUtils;

public class GubaWebRefreshListView extends ListView implements AbsListView.OnScrollListener
{	
	private static final int DONE = 3;
	private static final int LOADING = 4;


	private LayoutInflater mInflater;
	
	/** bottom**/
	private boolean bottomFreshOpen  = true;
	/**
	 * While this is false, scrolling never triggers loading, and checkBottom shows the button
	 * instead of the progress bar.
	 */
	private boolean isRefreshBottomAuto = false;
	private RelativeLayout mRefreshView2;
	private ProgressBar    mRefreshViewProgress2;
	private Button    mRefreshButton;

	private OnGetDownListener getDownListener;
	
	private Handler mHandler = new Handler();
	
	private Context mContext;
	
	/** 下拉状态 */
	private int stateDown;
	
	/** header*/
	private RelativeLayout mHeadView;
	
	public GubaWebRefreshListView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public GubaWebRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public GubaWebRefreshListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init()
	{
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mRefreshView2 = (RelativeLayout) mInflater.inflate(R.layout.guba_pull_to_refresh_footer, this, false);
		mRefreshViewProgress2 = (ProgressBar) mRefreshView2.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewProgress2.setVisibility(View.VISIBLE);
		mRefreshButton = (Button) mRefreshView2.findViewById(R.id.button1);
		mRefreshButton.setVisibility(View.GONE);
		// Tapping the button keeps the last data row where it is, swaps the button for the
		// progress bar and asks for more data.
		mRefreshButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (getChildCount() > 1)
				{
					
					// The last child is taken to be the footer, so the one before it is the last
					// data row. Its position and top are captured now and restored after the list
					// lays out again.
					final View lastItem = getChildAt(getChildCount() - 2);
					final int positioinOfLastItem = getPositionForView(lastItem);
					final int top = lastItem.getTop();
					
					post(new Runnable()
					{
						@Override
						public void run()
						{
							setSelectionFromTop(positioinOfLastItem, top);
							lastItem.requestFocus();
						}
					});
				}
				mRefreshButton.setVisibility(View.GONE);
				mRefreshViewProgress2.setVisibility(View.VISIBLE);
				onGetDown();
			}
		});
		mRefreshView2.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Lets a tap anywhere on the footer act as a button tap, but not once
				// setNoMoreDataView(true) has made the button unclickable.
				if(mRefreshButton.isClickable()){
					mRefreshButton.performClick();
				}
			}
		});
		addFooterView(mRefreshView2);
		setOnScrollListener(this);
		stateDown = DONE;
		
		setFocusable(false);
		setFocusableInTouchMode(false);
        setItemsCanFocus(true);
		
	}
	
	/**
	 * Relies on the layout params the footer received when it was inflated against this list.
	 */
	public void setFooterHeight(int height){
		ViewGroup.LayoutParams params = mRefreshView2.getLayoutParams();
		params.height = height;
		mRefreshView2.setLayoutParams(params);
	}
	
	
	/**
	 * Set by removeFooterHeight so that resetFooter will not add the footer back;
	 * setNoMoreDataView still adds it when no footer is present.
	 */
	private boolean doNotAddFooterView = false;
	public void removeFooterHeight(){
		removeFooterView(mRefreshView2);
		doNotAddFooterView = true;
	}


	@Override
	public void setSelection(int position)
	{
		super.setSelection(position);
	}
	
	@Override
	public void setSelectionFromTop(int position, int y)
	{
		super.setSelectionFromTop(position, y);
	}
	
	@Override
	public void setSelectionAfterHeaderView()
	{
		super.setSelectionAfterHeaderView();
	}
	
	private void resetFooter(Boolean isFootAvilable){
		
		if(isFootAvilable){
			// Adds the footer only when none is present, so it is never added twice, and removes
			// it only when exactly one footer is present.
			if (getFooterViewsCount() == 0 && !doNotAddFooterView)
			{
				addFooterView(mRefreshView2);
			}
		}else{
			if(getFooterViewsCount() == 1){
				removeFooterView(mRefreshView2);
			}
		}
		
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{

		super.setAdapter(adapter);
		stateDown = DONE;
		checkBottom();
		
	}
	
	public void setBottomEnable(Boolean b){
		bottomFreshOpen = b;
		stateDown = DONE;
		checkBottom();
	}
	
	public void setNoMoreDataView(boolean isEnd,String showText){
		// Example: isEnd true with empty text shows the default end label, hides the progress bar
		// and makes the button unclickable; isEnd false shows the default load-more label and
		// keeps the button clickable.
		bottomFreshOpen = !isEnd;
		stateDown = DONE;
		if(StrUtils.isEmpty(showText)){
			if(isEnd){
				showText = "已无更多回复";
			}else{
				showText = "点此查看更多...";
			}
		}
		if(isEnd){
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshButton.setText(showText);
			mRefreshViewProgress2.setVisibility(View.GONE);
			mRefreshButton.setClickable(false);
		}else{
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshButton.setText(showText);
			mRefreshViewProgress2.setVisibility(View.GONE);
			mRefreshButton.setClickable(true);
		}
		if (getFooterViewsCount() == 0)
		{
			mRefreshView2.setVisibility(View.VISIBLE);
			addFooterView(mRefreshView2);
		}
	}
	
	public void checkBottom(){
		
		if(!isRefreshBottomAuto){
			if(mRefreshView2.getVisibility() != View.VISIBLE){
				mRefreshView2.setVisibility(View.VISIBLE);
			}
			mRefreshButton.setVisibility(View.VISIBLE);
			mRefreshViewProgress2.setVisibility(View.GONE);
		}

		resetFooter(bottomFreshOpen);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Requires the last list position, which counts the footer, to be visible; with
		// isRefreshBottomAuto false this branch is never taken.
		if (bottomFreshOpen && getLastVisiblePosition() == getCount() - 1 && getFooterViewsCount() != 0 && isRefreshBottomAuto)
		{
			onGetDown();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	public void setOnGetDownListener(OnGetDownListener getDownListener)
	{
		this.getDownListener = getDownListener;
	}
	
	
	/**
	 * The check and the state change happen together under synchronization, so a second tap made
	 * before stateDown returns to DONE does not reach the listener.
	 */
	private synchronized void onGetDown(){
		if (getDownListener != null && stateDown == DONE)
		{
			stateDown = LOADING;
			getDownListener.onGetDown();
		}	
	}

	//跟踪当前触点在Y轴的位置
	public int mTouchHeight;
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Records the raw screen Y of each touch event that passes through interception, for
		// readers of mTouchHeight.
		mTouchHeight = (int)ev.getRawY();
		return super.onInterceptTouchEvent(ev);
	}

	// 下拉事件
	public interface OnGetDownListener
	{
		void onGetDown();
	}


}
