/*
 * Renders one row of a two-part ranking table from a RankingStockInfo. getLeftView fills the name
 * and code cell, and getRightView fills eight value columns from the fixed info fields 16, 1, 17,
 * 9, 10, 7, 15 and 18. Both methods reuse convertView when it is given and inflate a layout
 * otherwise. setReset and setHasAmount change state that later getRightView calls read, so a
 * change shows only in rows drawn after it.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Drawer;

import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.android.util.RobotiumLogMessage;
import com.elveza.android.util.log.Logger;
import com.elveza.gpad.bean.stocktable.RankingStockInfo;

import java.util.List;

public class RankingAdapterHQ_hsbk extends RankingAdapter {
	private final LayoutInflater mInflater;
	/**
	 * Starts as true: every right-hand cell then gets background 0, which is fully transparent.
	 * When false, each cell takes the stock's own background colour.
	 */
	private boolean mReset = true;
	/**
	 * Picks the 8-column layout (true) or rightpartrow (false) for newly inflated right rows. When
	 * false, it also moves the colour index used by columns 5 to 8 from 1 to 2.
	 */
	private boolean mHasAmount = true;

	public RankingAdapterHQ_hsbk(Context context, List topRowList,
			List normalList) {
		super(topRowList, normalList);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public void setReset(boolean isReset) {
		mReset = isReset;
	}

	public void setHasAmount(boolean flag) {
		mHasAmount = flag;
	}

	@Override
	public View getLeftView(List list, int position, View convertView,
			ViewGroup parent) {
		View view;

		// A recycled row is reused as it is, so every field that varies per stock is set again on
		// each call.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.leftpartrow, parent, false);
		} else {
			view = convertView;
		}

		RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

		TextView mTextName = (TextView) view.findViewById(R.id.name);
		TextView mTextCode = (TextView) view.findViewById(R.id.code);
		String stockCode = stock.getCode();
		String stockName = stock.getName();
		// A name whose code vecFreeStockHasStock reports is drawn yellow; any other name is drawn
		// white.
		boolean flag = PadApplication.getMyApp().vecFreeStockHasStock(
				stockCode);
		mTextName.setTextColor(flag ? Color.YELLOW : Color.WHITE);
		mTextName.setText(Drawer
				.formatStockName(stockName, stock.hasAnnouncement()));
		// Drops the first two characters of the code, so the code must have at least two
		// characters or substring throws.
		mTextCode.setText(stockCode.substring(2));
		return view;
	}

	@Override
	public View getRightView(List list, int position, View convertView,
			ViewGroup parent) {
		View view;
		if (convertView == null) {
			// The layout is chosen only when a row is inflated; a recycled convertView keeps the
			// layout it was made with.
			if (mHasAmount) {
				view = mInflater.inflate(R.layout.rightpartrow_8cols, parent,
						false);
			} else {
				view = mInflater.inflate(R.layout.rightpartrow, parent, false);
			}
		} else {
			view = convertView;
		}
		RankingStockInfo stock = (RankingStockInfo) getItem(list, position);

		// As an ARGB int, -1 is 0xFFFFFFFF (opaque white) and 0 is fully transparent.
		int defaultColor = -1;
		int color = -1;
		int defaultBgColor = 0;
		int bgcolor = 0;

		// Only writes a debug log entry when the first background colour equals COLOR_LISTBG; it
		// does not change what is drawn.
		if (stock.getBackgroundColor(1) == RobotiumLogMessage.COLOR_LISTBG) {
			Logger.d(RobotiumLogMessage.AUTOSEND_CHANGECOLOR);
		}

		// 各列共用同一颜色下标，仅在无成交额时后移一位
		int pos = 1;

		// Columns 1 to 3 use the stock's text colour at pos. The field passed to getInfo is fixed
		// per column and does not follow pos.
		TextView tb1 = (TextView) view.findViewById(R.id.col1);
		color = stock.getColor(pos);
		tb1.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb1.setBackgroundColor(bgcolor);
		tb1.setText(stock.getInfo(16));

		TextView tb2 = (TextView) view.findViewById(R.id.col2);
		color = stock.getColor(pos);
		tb2.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb2.setBackgroundColor(bgcolor);
		tb2.setText(stock.getInfo(1));

		TextView tb3 = (TextView) view.findViewById(R.id.col3);
		color = stock.getColor(pos);
		tb3.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb3.setBackgroundColor(bgcolor);
		tb3.setText(stock.getInfo(17));

		TextView tb4 = (TextView) view.findViewById(R.id.col4);
		// Column 4 is always drawn white, not in a colour from the stock.
		color = defaultColor;
		tb4.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb4.setBackgroundColor(bgcolor);
		tb4.setText(stock.getInfo(9));

		// Example: with mHasAmount false, pos becomes 2, so columns 5 to 8 take background index 2
		// while their text still comes from fields 10, 7, 15 and 18.
		if (!mHasAmount) {
			pos++;
		}

		TextView tb5 = (TextView) view.findViewById(R.id.col5);
		// Column 5 text is always cyan.
		color = Color.rgb(0, 255, 255);
		tb5.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb5.setBackgroundColor(bgcolor);
		tb5.setText(stock.getInfo(10));

		TextView tb6 = (TextView) view.findViewById(R.id.col6);
		color = defaultColor;
		tb6.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb6.setBackgroundColor(bgcolor);
		tb6.setText(stock.getInfo(7));

		TextView tb7 = (TextView) view.findViewById(R.id.col7);
		// Columns 6 to 8 are always white; only their backgrounds follow pos.
		color = defaultColor;
		tb7.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb7.setBackgroundColor(bgcolor);
		tb7.setText(stock.getInfo(15));

		TextView tb8 = (TextView) view.findViewById(R.id.col8);
		color = defaultColor;
		tb8.setTextColor(color);
		bgcolor = mReset ? defaultBgColor : stock.getBackgroundColor(pos);
		tb8.setBackgroundColor(bgcolor);
		tb8.setText(stock.getInfo(18));

		return view;
	}

}
