/*
 * Wraps each string given to the constructor in a NewsGridViewItem and shows them, in array order,
 * as grid cells inflated from column_item_selector. getView reuses a recycled cell when one is
 * passed in and rebinds only its tvColumnName text, so the cell count always equals the length of
 * the constructor's array.
 */
package com.elveza.gpad.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.tv.R;
import com.elveza.android.view.sliding.NewsGridViewItem;

import java.util.ArrayList;
import java.util.List;

public class GridViewNewsAdapter extends BaseAdapter {
	private List<NewsGridViewItem> gridViewItems = new ArrayList<NewsGridViewItem>();
	 private LayoutInflater inflater;
	 /**
	  * Held as a field but only used inside getView, where it is reassigned for every cell.
	  */
	 private TextView textView;
	 public GridViewNewsAdapter(String[] text, Context context) {
		 inflater = LayoutInflater.from(context); 
		  // A null array throws here, at text.length; an empty array gives an empty grid.
		  for(int i=0;i<text.length;i++){ 
			   NewsGridViewItem gridViewItem = new NewsGridViewItem(text[i]); 
			   gridViewItems.add(gridViewItem);
		  } 
	 } 
	 
	@Override
	public int getCount() {
		return (gridViewItems != null ? gridViewItems.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return gridViewItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			   convertView = inflater.inflate(R.layout.column_item_selector, null);
		  }
		 textView = (TextView) convertView.findViewById(R.id.tvColumnName); 
		 textView.setText(gridViewItems.get(position).getText()); 
		  return convertView;
	}

}
