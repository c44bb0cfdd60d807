/*
 * Renders the rows of a table of outer-market index data from OuterRankingInfo items. getLeftView
 * shows the name and the full code as they are. getRightView fills seven columns in the
 * rightpartrow_7cols layout from fields 1 to 3 and 6 to 9, each taking text, colour and background
 * from the same field. isReset decides whether backgrounds are cleared to transparent or taken
 * from the item.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.bean.stocktable.outer.OuterRankingInfo;
import com.elveza.android.tv.R;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.log.Logger;
import com.elveza.gpad.ui.TableView;

import java.util.List;

public class USIndexAdapter extends TableView.TableAdapter {

	private LayoutInflater inflater;
	/**
	 * Defaults to false, so backgrounds come from the item until setReset(true) is called.
	 */
	private boolean isReset;

	public USIndexAdapter(Context context, List<?> topRowList,
			List<?> normalList) {
		super(topRowList, normalList);

		// The inflater comes from the context's system service instead of LayoutInflater.from.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public View getLeftView(List<?> list, int position, View convertView,
			ViewGroup parent) {
		OuterRankingInfo stock = (OuterRankingInfo) getItem(list, position);
		String stockName = stock.getName();
		String stockCode = stock.getCode();
		// Only a missing row is inflated; a recycled row is reused, and both its texts are
		// replaced.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.leftpartrow, parent, false);
		}
		TextView mTextName = (TextView) convertView.findViewById(R.id.name);
		TextView mTextCode = (TextView) convertView.findViewById(R.id.code);

		// Unlike the ranking adapters, the name keeps the default text colour and the code is
		// shown without trimming any prefix.
		mTextName.setText(stockName);// 名称
		mTextCode.setText(stockCode);// 代码

		return convertView;
	}

	@Override
	public View getRightView(List<?> list, int position, View convertView,
			ViewGroup parent) {
		// Every right row uses the 7-column layout, so recycled rows always match.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rightpartrow_7cols, parent,
					false);
		}
		OuterRankingInfo stock = (OuterRankingInfo) getItem(list, position);

		// These starting values are overwritten before use. Each column's colour and background
		// come from the item, or background is transparent when isReset is true.
		int color = Color.WHITE;
		int defaultBgColor = Color.TRANSPARENT;
		int bgcolor = Color.TRANSPARENT;

		if (stock.getBackgroundColor(1) == RobotiumLogMessage.COLOR_LISTBG) {
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		}

		// pos is the field index shared by getColor, getBackgroundColor and getInfo. It starts at
		// 1 and advances after each getInfo call.
		int pos = 1;

		TextView tb1 = (TextView) convertView.findViewById(R.id.col1);
		color = stock.getColor(pos);
		tb1.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb1.setBackgroundColor(bgcolor);
		// The post-increment applies after getInfo reads field pos, so col1 takes text, colour and
		// background from field 1.
		tb1.setText(stock.getInfo(pos++));

		TextView tb2 = (TextView) convertView.findViewById(R.id.col2);
		color = stock.getColor(pos);
		tb2.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb2.setBackgroundColor(bgcolor);
		tb2.setText(stock.getInfo(pos++));

		TextView tb3 = (TextView) convertView.findViewById(R.id.col3);
		color = stock.getColor(pos);
		tb3.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb3.setBackgroundColor(bgcolor);
		tb3.setText(stock.getInfo(pos++));

		// 跳过两个不显示的字段
		stock.getInfo(pos++);
		stock.getInfo(pos++);

		// After fields 4 and 5 are passed over, pos is 6, so columns 4 to 7 show fields 6 to 9.
		TextView tb4 = (TextView) convertView.findViewById(R.id.col4);
		color = stock.getColor(pos);
		tb4.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb4.setBackgroundColor(bgcolor);
		tb4.setText(stock.getInfo(pos++));

		TextView tb5 = (TextView) convertView.findViewById(R.id.col5);
		color = stock.getColor(pos);
		tb5.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb5.setBackgroundColor(bgcolor);
		tb5.setText(stock.getInfo(pos++));
		
		TextView tb6 = (TextView) convertView.findViewById(R.id.col6);
		color = stock.getColor(pos);
		tb6.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb6.setBackgroundColor(bgcolor);
		tb6.setText(stock.getInfo(pos++));
		
		TextView tb7 = (TextView) convertView.findViewById(R.id.col7);
		color = stock.getColor(pos);
		tb7.setTextColor(color);
		bgcolor = isReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb7.setBackgroundColor(bgcolor);
		tb7.setText(stock.getInfo(pos++));

	
		// pos ends at 10, so fields beyond 9 are never read.
		return convertView;
	}

	/**
	 * true clears every right-hand background to transparent; false uses each item's background
	 * colours for rows drawn afterwards.
	 */
	public void setReset(boolean isReset) {
		this.isReset = isReset;
	}

	public boolean isReset() {
		return isReset;
	}

}
