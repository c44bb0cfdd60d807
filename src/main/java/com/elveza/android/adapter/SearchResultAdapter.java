/*
 * Binds a list of Stock search results to reusable row views, each showing the stock's code and
 * name plus an add/remove toggle. getView reads the membership state from the application's
 * free-stock lookup to choose the icon and the finished label. A tap on the row is forwarded to
 * the injected item-click listener. A tap on the toggle opens an AddorDelDialog, whose Handler
 * callback later redraws that row and asks the activity's popup manager to refresh.
 */
package com.elveza.android.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.stocksync.manager.AddorDelDialog;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.tv.TVMainActivity;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<Stock> mlist;
	private final TVMainActivity mContext;
	private final AdapterView.OnItemClickListener onItemClickListener;
	
	/**
	 * The list is held by reference, not copied, so callers changing it must call
	 * notifyDataSetChanged for the counts and rows to stay in step.
	 */
	public SearchResultAdapter(TVMainActivity context,List<Stock> list,
			AdapterView.OnItemClickListener onItemClickListener) {
		this.mInflater = LayoutInflater.from(context);
		this.mlist = list;
		this.mContext = context;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only new rows are inflated and looked up; recycled rows reuse the ViewHolder stored in
		// their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.searchlist_item, null);
			holder = new ViewHolder();
			holder.addStockButton = (ImageView) convertView.findViewById(R.id.iv_add_stock);
			holder.tv_finish_add = (TextView) convertView.findViewById(R.id.tv_finish_add);
			holder.tv_stock_id = (TextView) convertView.findViewById(R.id.tv_search_stock_id);
			holder.tv_stock_name = (TextView) convertView.findViewById(R.id.tv_search_stock_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Stock stock = mlist.get(position);
		String name = stock.getStockName();
		String stockNum = stock.getStockNum();
		
		// Membership is checked with the raw code, including any prefix before "|", unlike the
		// shortened code shown in the row.
		boolean add = isAdded(stockNum);
		final ImageView addStockButton = holder.addStockButton;
		final TextView tv_finish_add = holder.tv_finish_add;
		if(add){
			addStockButton.setImageResource(R.drawable.search_remove);
			addStockButton.setVisibility(View.VISIBLE);
			tv_finish_add.setVisibility(View.VISIBLE);
		} else {
			addStockButton.setImageResource(R.drawable.search_add);
			addStockButton.setVisibility(View.VISIBLE);
			tv_finish_add.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The row forwards its own click with a null AdapterView and an id of 0, so the
				// listener can rely only on the view and the position.
				SearchResultAdapter.this.onItemClickListener.onItemClick(null, v, position, 0L);
			}

		});
		
		addStockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("stock", stock);
				bundle.putBoolean("isDialogShow", false);
				// The Handler is created on the thread running getView, so handleMessage runs
				// there and may touch the captured views. It expects msg.obj to be a Bundle
				// holding the updated Stock under "stock".
				new AddorDelDialog(mContext, bundle, new Handler(){
					@Override
					public void handleMessage(final Message msg) {
						final Bundle bundle = (Bundle) msg.obj;
						final Stock stock = (Stock) bundle.get("stock");
						boolean isAdd = stock.getIsAdd();
						addStockButton.setImageResource(isAdd ? R.drawable.search_remove : R.drawable.search_add );
						tv_finish_add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
						v.setEnabled(true);
						
						if(mContext.mSelfPopWindowManager != null){
							mContext.mSelfPopWindowManager.onRefresh();
						}else {
							Log.e("milo", "adapter mSelfPopWindowManager   为空");
						}
						
						super.handleMessage(msg);
					}
				});
				// This broadcast is sent as soon as the dialog is created, before the Handler
				// reports any result.
				Intent intent = new Intent("com.action.addstock");
				PadApplication.getMyApp().sendBroadcast(intent);		
			}
		});

		String str_stockNum;
		TextView tv_stock_id = holder.tv_stock_id;
		// Only the text after the first "|" is displayed, so "AB|123" is shown as "123".
		if(stockNum.contains("|")){
			Log.e("milo", stockNum);
			str_stockNum = stockNum.substring(stockNum.indexOf("|")+1);
		}else{
			str_stockNum = stockNum;
		}
		
		tv_stock_id.setText(str_stockNum);
		holder.tv_stock_name.setText(name);
		return convertView;
	}

	private boolean isAdded(final String code) {
		return PadApplication.getMyApp().vecFreeStockHasStock(code);
	}

	private static class ViewHolder {
		ImageView addStockButton;
		TextView tv_finish_add;
		TextView tv_stock_id, tv_stock_name;
	}

}
