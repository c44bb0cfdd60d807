/*
 * Renders rows of an option detail table from Package5028Option items: the left part shows name
 * and code, and the right part fills a fixed 29-column layout. Each column's text, text color and
 * background come from the item by column index, so the item decides the row's look and the
 * adapter only places it. While mReset is true, which it is until setReset(false) is called, every
 * background is 0 instead of the item's highlight color.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.network.resp.Package5028Option;
import com.elveza.android.tv.R;
import com.elveza.android.util.TextUtil;

import java.util.List;

public class GGQQDetailAdapter_qbhy extends GGQQDetailAdapter {
	private final LayoutInflater mInflater;
	private boolean mHasAmount = true;
	private boolean mReset = true;

	public GGQQDetailAdapter_qbhy(Context context, List<?> topRowList,
			List<?> sectionRowList) {
		super(topRowList, sectionRowList);
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Overrides the parent's handling with this class's own flag, which getRightView reads for
	 * every column.
	 */
	@Override
	public void setReset(boolean flag) {
		this.mReset = flag;
	}

	public void setHasAmount(boolean hasAmount) {
		mHasAmount = hasAmount;
	}

	@Override
	public View getLeftView(List<?> tableData, int row, View view,
			ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.leftpartrow, parent, false);
		}

		// The row item is cast to Package5028Option, so tableData must hold that type.
		Package5028Option c = (Package5028Option) super.getItem(tableData, row);
		final TextView txtName = (TextView) view.findViewById(R.id.name);
		TextView txtCode = (TextView) view.findViewById(R.id.code);

		txtName.setText(c.getName());
		// Drops the first two characters of the code for display.
		txtCode.setText(c.getCode().substring(2));
		// 处理名称过长
		TextUtil.textViewDisplay(txtName, 10.0F, c.getName());

		return view;
	}

	@Override
	public View getRightView(List<?> tableData, int row, View view,
			ViewGroup parent) {
		// Only a null view is inflated; a recycled view is reused as is, since every right-part
		// view from this adapter comes from the same 29-column layout.
		if (view == null) {
			view = mInflater.inflate(R.layout.rightpartrow_29cols, parent,
					false);
		}
		Package5028Option c = (Package5028Option) super.getItem(tableData, row);

		// Column index shared by all 29 blocks: color and background read i, then setText reads it
		// and increments it, so all three calls for one column use the same index.
		int i = 0;

		TextView col1;
		TextView col2;
		TextView col3;
		TextView col4;
		TextView col5;
		TextView col6;
		TextView col7;
		TextView col8;
		TextView col9;
		TextView col10;
		TextView col11;
		TextView col12;
		TextView col13;
		TextView col14;
		TextView col15;
		TextView col16;
		TextView col17;
		TextView col18;
		TextView col19;
		TextView col20;
		TextView col21;
		TextView col22;
		TextView col23;
		TextView col24;
		TextView col25;
		TextView col26;
		TextView col27;
		TextView col28;
		TextView col29;

		// Each block looks up its view by id, so the layout must contain col1 through col29; col1
		// uses index 0.
		col1 = (TextView) view.findViewById(R.id.col1);
		col1.setTextColor(c.getColor(i));
		col1.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col1.setText(c.getData(i++));
		col2 = (TextView) view.findViewById(R.id.col2);
		col2.setTextColor(c.getColor(i));
		col2.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col2.setText(c.getData(i++));
		col3 = (TextView) view.findViewById(R.id.col3);
		col3.setTextColor(c.getColor(i));
		col3.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col3.setText(c.getData(i++));
		col4 = (TextView) view.findViewById(R.id.col4);
		col4.setTextColor(c.getColor(i));
		col4.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col4.setText(c.getData(i++));
		// For col5, the color, background and text calls all use index 4.
		col5 = (TextView) view.findViewById(R.id.col5);
		col5.setTextColor(c.getColor(i));
		col5.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col5.setText(c.getData(i++));
		col6 = (TextView) view.findViewById(R.id.col6);
		col6.setTextColor(c.getColor(i));
		col6.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col6.setText(c.getData(i++));
		col7 = (TextView) view.findViewById(R.id.col7);
		col7.setTextColor(c.getColor(i));
		col7.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col7.setText(c.getData(i++));
		col8 = (TextView) view.findViewById(R.id.col8);
		col8.setTextColor(c.getColor(i));
		col8.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col8.setText(c.getData(i++));
		col9 = (TextView) view.findViewById(R.id.col9);
		col9.setTextColor(c.getColor(i));
		col9.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col9.setText(c.getData(i++));
		col10 = (TextView) view.findViewById(R.id.col10);
		col10.setTextColor(c.getColor(i));
		col10.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col10.setText(c.getData(i++));
		col11 = (TextView) view.findViewById(R.id.col11);
		col11.setTextColor(c.getColor(i));
		col11.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col11.setText(c.getData(i++));
		col12 = (TextView) view.findViewById(R.id.col12);
		col12.setTextColor(c.getColor(i));
		col12.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col12.setText(c.getData(i++));
		col13 = (TextView) view.findViewById(R.id.col13);
		col13.setTextColor(c.getColor(i));
		col13.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col13.setText(c.getData(i++));
		col14 = (TextView) view.findViewById(R.id.col14);
		col14.setTextColor(c.getColor(i));
		col14.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col14.setText(c.getData(i++));
		col15 = (TextView) view.findViewById(R.id.col15);
		col15.setTextColor(c.getColor(i));
		col15.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col15.setText(c.getData(i++));
		col16 = (TextView) view.findViewById(R.id.col16);
		col16.setTextColor(c.getColor(i));
		col16.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col16.setText(c.getData(i++));
		col17 = (TextView) view.findViewById(R.id.col17);
		col17.setTextColor(c.getColor(i));
		col17.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col17.setText(c.getData(i++));
		col18 = (TextView) view.findViewById(R.id.col18);
		col18.setTextColor(c.getColor(i));
		col18.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col18.setText(c.getData(i++));
		col19 = (TextView) view.findViewById(R.id.col19);
		col19.setTextColor(c.getColor(i));
		col19.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col19.setText(c.getData(i++));
		col20 = (TextView) view.findViewById(R.id.col20);
		col20.setTextColor(c.getColor(i));
		col20.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col20.setText(c.getData(i++));

		// This group continues the same counter, so col21 shows the item's index 20.
		col21 = (TextView) view.findViewById(R.id.col21);
		col21.setTextColor(c.getColor(i));
		col21.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col21.setText(c.getData(i++));
		col22 = (TextView) view.findViewById(R.id.col22);
		col22.setTextColor(c.getColor(i));
		col22.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col22.setText(c.getData(i++));
		col23 = (TextView) view.findViewById(R.id.col23);
		col23.setTextColor(c.getColor(i));
		col23.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col23.setText(c.getData(i++));
		col24 = (TextView) view.findViewById(R.id.col24);
		col24.setTextColor(c.getColor(i));
		col24.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col24.setText(c.getData(i++));
		col25 = (TextView) view.findViewById(R.id.col25);
		col25.setTextColor(c.getColor(i));
		col25.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col25.setText(c.getData(i++));
		col26 = (TextView) view.findViewById(R.id.col26);
		col26.setTextColor(c.getColor(i));
		col26.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col26.setText(c.getData(i++));
		col27 = (TextView) view.findViewById(R.id.col27);
		col27.setTextColor(c.getColor(i));
		col27.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col27.setText(c.getData(i++));
		col28 = (TextView) view.findViewById(R.id.col28);
		col28.setTextColor(c.getColor(i));
		col28.setBackgroundColor(mReset ? 0 : c.getBackgroundColor(i));
		col28.setText(c.getData(i++));
		col29 = (TextView) view.findViewById(R.id.col29);
		col29.setTextColor(c.getColor(i));
		// The test is written the other way round, but the result matches the other columns: 0
		// while reset, else the item's background for index 28.
		col29.setBackgroundColor(!mReset ? c.getBackgroundColor(i) : 0);
		col29.setText(c.getData(i++));

		// i is 29 here, one past the last column index used.
		return view;
	}

}
