/*
 * A LinearLayout row that inflates a column item layout into itself, shows a column name and
 * exposes a second TextView as an add control. The name is also stored as that control's tag, so
 * one shared click listener can tell which column was clicked. The one-argument constructor skips
 * inflation, leaving both TextViews null.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.tv.R;

public class ColumnLayout extends LinearLayout {
	private String id;
	private String name;
	private View root;
	TextView tvName, tvAdd;
	
	public ColumnLayout(Context context) {
		super(context);
	}

	public ColumnLayout(Context contxt, String id, String name) {
		super(contxt);
		this.id = id;
		this.name = name;
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) contxt.getSystemService(infService);
		// Passing this as root attaches the inflated views as children, which findViewById below
		// relies on.
		li.inflate(R.layout.column_item_selector, this);
		tvName = (TextView) findViewById(R.id.tvColumnName);
		tvAdd = (TextView) findViewById(R.id.tvColumnAdd);

		tvName.setText(name);
		// The tag lets a listener from setAddOnClickListener read the column name from the clicked
		// view.
		tvAdd.setTag(name);
	}

	public void setAddOnClickListener(View.OnClickListener listener) {
		// tvAdd is null for a row built with the one-argument constructor; the listener is then
		// dropped silently.
		if (tvAdd != null) {
			tvAdd.setOnClickListener(listener);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public String getColumnName() {
		return name;
	}
	
	public TextView gettvAdd(){
		return tvAdd;
	}
}
