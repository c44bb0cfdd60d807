/*
 * Shows a table as two ScrollListView children whose rows each join a left and a right cell from
 * one TableAdapter through CombineAdapter. ini must run before the layout is drawn, because it
 * creates the Scroller that computeScroll reads and that both lists and both adapters share. Each
 * bound row scrolls its right half to that Scroller's final X, so the rows line up on one
 * horizontal offset.
 */
package com.cynono.android.ui.optableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.elveza.android.tv.R;

public class TableLayout extends LinearLayout {

	Scroller mScroller;
	TableAdapter tb;
	
	public TableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TableLayout(Context context) {
		super(context);
	}
	/**
	 * 初始化
	 */
	public void ini(Context context, TableAdapter tb) {
		// Both lists receive the same Scroller and this layout through init.
		ScrollListView mst = new ScrollListView(context);
		ScrollListView msb = new ScrollListView(context);
		mScroller = new Scroller(context);
		mst.init(mScroller, this);
		msb.init(mScroller, this);
		this.tb = tb;
		// Top rows read TableAdapter views 0 and 1 and row count 0; bottom rows read views 2 and 3
		// and row count 1.
		mst.setAdapter(new CombineAdapter(context, tb, VIEW_INDEX_TOP_LEFT, VIEW_INDEX_TOP_RIGHT, COUNT_INDEX_TOP, mScroller));
		msb.setAdapter(new CombineAdapter(context, tb, VIEW_INDEX_BOTTOM_LEFT, VIEW_INDEX_BOTTOM_RIGHT, COUNT_INDEX_BOTTOM, mScroller));
		LinearLayout.LayoutParams lp = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mst.setLayoutParams(lp);
		msb.setLayoutParams(lp);
		addView(mst, lp);
		addView(msb, lp);
	}
	@Override
	public void computeScroll() {
		// While the Scroller is still animating, request another redraw so that this method runs
		// again on the next frame.
		if (mScroller.computeScrollOffset()) {
			postInvalidate();
		}
	}

	public static class CombineAdapter extends BaseAdapter {
		
		TableAdapter tb;
		Context c;
		int indexLeft, indexRight, indexCount;
		Scroller mScroller;
		
		public CombineAdapter(Context c, TableAdapter tb, int indexLeft, int indexRight, int indexCount, Scroller mScroller) {
			this.tb = tb;
			this.c = c;
			this.indexLeft = indexLeft;
			this.indexRight = indexRight;
			this.indexCount = indexCount;
			this.mScroller = mScroller;
		}
		
		public int getCount() {
			return tb.getCount(indexCount);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * A new row gets the adapter's views as the only child of each half. A recycled row passes
		 * those children back for rebinding and ignores the return value, so TableAdapter must
		 * update the given view in place.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null||convertView.getTag() == null) {
				convertView = LayoutInflater.from(c).inflate(R.layout.guba_itemx, null);
				vh = new ViewHolder();
				
				vh.left = (LinearLayout)convertView.findViewById(R.id.layout1);
				vh.right = (LinearLayout)convertView.findViewById(R.id.layout2);
				vh.left.addView(tb.getView(position, null, vh.left, indexLeft));
				vh.right.addView(tb.getView(position, null, vh.right, indexRight));
				
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
				tb.getView(position, vh.left.getChildAt(0), vh.left, indexLeft);
				tb.getView(position, vh.right.getChildAt(0), vh.right, indexRight);
			}
			
			// Posted so that scrollTo runs after the row is attached, while the X value is read
			// now, at bind time.
			vh.right.post(new ScrollTask(vh, mScroller.getFinalX()));

			return convertView;
		}

		static class ViewHolder {
			LinearLayout left, right;
		}

		static class ScrollTask implements Runnable {
			ViewHolder viewholder;
			int x;

			public ScrollTask(ViewHolder viewholder, int x) {
				this.viewholder = viewholder;
				this.x = x;
			}

			public void run() {
				viewholder.right.scrollTo(x, 0);
			}
		}
	}
	/**
	 * View indices pick a cell kind in TableAdapter.getView; count indices pick a row total in
	 * getCount.
	 */
	final static int VIEW_INDEX_TOP_LEFT = 0;
	final static int VIEW_INDEX_TOP_RIGHT = 1;
	final static int VIEW_INDEX_BOTTOM_LEFT = 2;
	final static int VIEW_INDEX_BOTTOM_RIGHT = 3;
	final static int COUNT_INDEX_TOP = 0;
	final static int COUNT_INDEX_BOTTOM = 1;
}
