/*
 * Sends one combined request for up to 120 bars and their money rows, merges the money rows into
 * the bars by date, then fits the latest bars to the chart width. The fragment, its inner
 * KLineView, IndexView and DateView all share one SharedData holding the bars, the visible range
 * and the cursor. Touches and index choices end in refresh, which redraws all three views and
 * retitles.
 */
package com.elveza.gpad.quote.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Arrays;

import app.util.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.view.AbsView;
import com.elveza.android.stockdetail.view.DateView;
import com.elveza.android.stockdetail.view.IndexView;
import com.elveza.android.tv.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;

/** The K-line of a stock: candles of its bars, the index chart below them and the date under the cursor. */
public class KLineFragment extends HttpListenerFragment implements RadioGroup.OnCheckedChangeListener {
	/** Struct ids of the bars and of the indexes' money data (stubs/java/stubs/KLines.java answers them). */
	public static final int KLINE_ID = 5090, MONEY_ID = 5091;
	/**
	 * Number of bars and of money rows asked for, written into both requests as a short.
	 */
	private static final int COUNT = 120;
	/**
	 * Must stay sorted and parallel to CYCLE_NAMES, because refresh finds the name with
	 * binarySearch; cycle 7 maps to index 0, and an unlisted cycle gives a negative index that
	 * throws.
	 */
	public static byte[] cycles = { 7 };
	private static final String[] CYCLE_NAMES = { "日K" };
	/**
	 * Static, so the chosen index type carries over to the next KLineFragment; it matches the
	 * radio buttons' tags as strings.
	 */
	public static int mLastIndexType = 0;
	/** Money rows: date, big-order buy, big-order sell (hands), buy orders, sell orders; one reply serves all four. */
	public int[][] MoneyData, DDXData, DDYData, DDZData;

	/**
	 * Shared by reference with IndexView and DateView, which read the same bars, range and cursor.
	 */
	public static class SharedData {
		/** Bars: date, open, high, low, close, volume (hands), then the money row's four values. */
		public int[][] mData, mKDatabuffer;
		/**
		 * mIndex counts from offset, the first visible bar, so the cursor bar is mData[offset +
		 * mIndex]; o is the centre within a bar.
		 */
		public int mIndex = -1, offset, kLineWidth, o, mScreenWidth, mKDec, mKTotalCount;
		public String code;
		public byte mCycleType;
		public boolean mPaintable;
	}

	final SharedData sd = new SharedData();
	private byte mCycleType = 7;
	private Stock mStock;
	private KLineView mKLineView;
	private IndexView mIndexView;
	private DateView mDateView;
	private TextView mTitle;
	private RequestInterface mRequest;

	public static KLineFragment newInstace() {
		return new KLineFragment();
	}

	public void setCycleType(byte cycle) {
		mCycleType = cycle;
	}

	public byte getCycleType() {
		return mCycleType;
	}

	public void setUIArguments(Bundle bundle) {
		getArguments().putAll(bundle);
	}

	public static AlertDialog initCycleSelector(DialogInterface.OnClickListener l, Context ctx) {
		return new AlertDialog.Builder(ctx).setTitle("K线周期").setItems(CYCLE_NAMES, l).create();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ui_kline_fragment, container, false);
		mStock = (Stock) getArguments().getSerializable("stock");
		mTitle = (TextView) v.findViewById(R.id.kline_title);
		mKLineView = new KLineView(inflater.getContext());
		((ViewGroup) v.findViewById(R.id.kline_chart)).addView(mKLineView);
		mIndexView = (IndexView) v.findViewById(R.id.kline_index);
		mIndexView.setKLineFragMentContext(this);
		mIndexView.setSharedData(sd);
		mIndexView.setIndexType(mLastIndexType);
		mDateView = (DateView) v.findViewById(R.id.kline_date);
		mDateView.setSharedData(sd);
		RadioGroup group = (RadioGroup) v.findViewById(R.id.kline_index_row);
		// Checked before the listener is set, so this initial check does not trigger refresh.
		group.check(group.findViewWithTag(String.valueOf(mLastIndexType)).getId());
		group.setOnCheckedChangeListener(this);
		sd.mPaintable = false;
		sd.mIndex = -1;
		mTitle.setText(mStock.getStockName());
		// Field order matters: the bars request carries stock number, cycle byte and count, and
		// the money request carries stock number and count.
		StructRequest k = new StructRequest(KLINE_ID), m = new StructRequest(MONEY_ID);
		k.writeString(mStock.getStockNum());
		k.writeByte(mCycleType);
		k.writeShort(COUNT);
		m.writeString(mStock.getStockNum());
		m.writeShort(COUNT);
		addRequest(mRequest = new CommonRequest(new StructRequest[] { k, m }, 0, true, true));
		return v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		mLastIndexType = Integer.parseInt((String) group.findViewById(checkedId).getTag());
		mIndexView.setIndexType(mLastIndexType);
		refresh();
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		return request == mRequest;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		CommonResponse r = (CommonResponse) resp;
		StructResponse in = new StructResponse(r.getData(KLINE_ID));
		int dec = in.readByte();
		// Reply: a decimals byte, a short count, then six ints per bar; rows get 10 slots so money
		// values fit at 6 to 9, left 0 where a date has no money row.
		int[][] d = new int[in.readShort()][10];
		for (int[] row : d) {
			for (int j = 0; j < 6; j++) {
				row[j] = in.readInt();
			}
		}
		in = new StructResponse(r.getData(MONEY_ID));
		int[][] m = new int[in.readShort()][5];
		for (int[] row : m) {
			for (int j = 0; j < 5; j++) {
				row[j] = in.readInt();
			}
		}
		// the money rows join the bars of their dates
		for (int i = 0, j = 0; i < d.length && j < m.length;) {
			// Needs both lists ascending by date, and the smaller date steps on. For bars 10, 11,
			// 12 against money 11, 12, 13: bar 10 is skipped, 11 and 12 take money values, and 13
			// goes unused.
			if (d[i][0] == m[j][0]) {
				System.arraycopy(m[j++], 1, d[i++], 6, 4);
			} else if (d[i][0] < m[j][0]) {
				i++;
			} else {
				j++;
			}
		}
		MoneyData = DDXData = DDYData = DDZData = m;
		sd.code = mStock.getStockNum();
		sd.mCycleType = mCycleType;
		sd.mKDec = dec;
		sd.mKTotalCount = d.length;
		sd.mData = sd.mKDatabuffer = d;
		// Before the chart has a width this leaves mPaintable false; onSizeChanged runs layoutBars
		// again once it has one.
		layoutBars();
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		mTitle.setText(mStock.getStockName() + "  " + e.getMessage());
	}

	/** The last bars that fit the chart's width, at least 3 px each. */
	private void layoutBars() {
		int w = mKLineView.getWidth(), plot = w - mKLineView.ml - 1, n = sd.mData == null ? 0 : sd.mData.length;
		sd.mPaintable = n > 0 && plot > 0;
		if (sd.mPaintable) {
			// With plot 300 and 120 bars, 300/120 = 2 rises to 3 px, so 100 bars fit and offset 20
			// shows the last 100. With plot 439, 146 fit and offset stays 0.
			sd.kLineWidth = Math.max(3, plot / n);
			sd.offset = Math.max(0, n - plot / sd.kLineWidth);
			sd.o = sd.kLineWidth / 2;
			sd.mScreenWidth = w;
		}
		refresh();
	}

	private void refresh() {
		mKLineView.invalidate();
		mIndexView.paint();
		mIndexView.invalidate();
		mDateView.locateDateView();
		String t = mStock.getStockName() + "  " + CYCLE_NAMES[Arrays.binarySearch(cycles, mCycleType)];
		if (sd.mPaintable) {
			// With no cursor the last bar is shown; otherwise offset 20 and mIndex 5 give bar 25,
			// clamped to the last bar.
			int[] b = sd.mData[sd.mIndex < 0 ? sd.mData.length - 1 : Math.min(sd.mData.length - 1, sd.offset + sd.mIndex)];
			t += "  " + b[0] + "  开 " + Drawer.formatPrice(b[1], sd.mKDec) + "  高 " + Drawer.formatPrice(b[2], sd.mKDec)
					+ "  低 " + Drawer.formatPrice(b[3], sd.mKDec) + "  收 " + Drawer.formatPrice(b[4], sd.mKDec);
		}
		mTitle.setText(t);
	}

	public boolean isLineShow() {
		return sd.mPaintable;
	}

	/** A touch on this chart puts the cursor on the bar under it; left of the bars it takes the cursor away. */
	public void handleTouchEvent(MotionEvent event) {
		View v = getView();
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		int x = (int) event.getRawX() - at[0], y = (int) event.getRawY() - at[1];
		if (x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
			return;
		}
		// Needs laid-out bars, since it reads mData and divides by kLineWidth; shown is how many
		// bars are on screen.
		int shown = Math.min(sd.mData.length - sd.offset, (sd.mScreenWidth - mKLineView.ml - 1) / sd.kLineWidth);
		// Left of the margin clears the cursor; with ml 60 and 3 px bars, x 75 picks bar 5.
		sd.mIndex = x < mKLineView.ml ? -1 : Math.min((x - mKLineView.ml) / sd.kLineWidth, shown - 1);
		refresh();
	}

	/** The candles of the visible bars and the cursor line. */
	private class KLineView extends AbsView {
		private final Paint p = new Paint();
		/**
		 * Left margin wide enough for a price label such as "99999." plus 3 px, measured once at
		 * the label text size.
		 */
		final int ml;

		KLineView(Context context) {
			super(context);
			p.setTextSize(getResources().getDimension(R.dimen.indication_textsize));
			ml = (int) p.measureText("99999.") + 3;
		}

		@Override
		public void paint() {
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Runs layoutBars after the current layout pass instead of inside it.
			post(new Runnable() {
				public void run() {
					layoutBars();
				}
			});
		}

		@Override
		protected void onDraw(Canvas g) {
			mWidth = getWidth();
			mHeight = getHeight();
			g.drawColor(getResources().getColor(R.color.min_back_color));
			p.setStyle(Paint.Style.STROKE);
			p.setColor(getResources().getColor(R.color.frame_edgecolor));
			g.drawRect(ml, 0, mWidth - 1, mHeight - 1, p);
			int[][] d = sd.mData;
			// One past the last visible bar: offset 20 with 100 bars fitting gives 120.
			int end = sd.mPaintable ? Math.min(d.length, sd.offset + (mWidth - ml - 1) / sd.kLineWidth) : 0;
			if (sd.offset >= end) {
				return;
			}
			int hi = d[sd.offset][2], lo = d[sd.offset][3];
			for (int i = sd.offset; i < end; i++) {
				hi = Math.max(hi, d[i][2]);
				lo = Math.min(lo, d[i][3]);
			}
			// A margin of one text height sits above and below the bars, and max(1, ...) avoids
			// dividing by zero on a flat range. With hi 1100, lo 1000 and h 200, k is 2, so a
			// price of 1050 lands at ts + 100.
			float ts = p.getTextSize(), h = mHeight - 2 * ts, k = h / Math.max(1, hi - lo);
			// Half the body width: a 3 px bar gives 1, so the body spans 3 px around the wick.
			float half = Math.max(1, sd.kLineWidth / 2 - 1);
			p.setStyle(Paint.Style.FILL);
			p.setColor(0xFFC8C8C8);
			g.drawText(Drawer.formatPrice(hi, sd.mKDec), 2, ts * 1.5f, p);
			g.drawText(Drawer.formatPrice(lo, sd.mKDec), 2, ts + h, p);
			for (int i = sd.offset; i < end; i++) {
				int[] b = d[i];
				float x = ml + sd.o + (i - sd.offset) * sd.kLineWidth;
				p.setColor(getResources().getColor(b[4] >= b[1] ? R.color.up_pr_text_red_color : R.color.up_dr_text_green_color));
				g.drawLine(x, ts + (hi - b[2]) * k, x, ts + (hi - b[3]) * k, p);
				g.drawRect(x - half, ts + (hi - Math.max(b[1], b[4])) * k, x + half, ts + (hi - Math.min(b[1], b[4])) * k + 1, p);
			}
			if (sd.mIndex >= 0) {
				p.setColor(Color.WHITE);
				float x = ml + sd.o + sd.mIndex * sd.kLineWidth;
				g.drawLine(x, 0, x, mHeight, p);
			}
		}
	}
}
