/*
 * Renders a technical-indicator panel under a K-line chart into an off-screen bitmap, which onDraw
 * then copies to the screen. setupCanvas sizes the view from the host fragment's height, allocates
 * the bitmap and calls rePaint. rePaint fills the background, draws the frame and the first and
 * last visible dates, then draws either a trade hint (negative indicator type) or the chosen
 * indicator. Chart data comes from a SharedData object that the fragment supplies through
 * setSharedData, and the fragment itself through setKLineFragMentContext. The indicator type is a
 * static field, so all IndexView instances share it.
 */
package com.elveza.android.stockdetail.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import app.util.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stockdetail.kline.TradeHint;
import com.elveza.android.stockdetail.kline.index.Index;
import com.elveza.android.stockdetail.kline.index.IndexBOLL;
import com.elveza.android.stockdetail.kline.index.IndexDDX;
import com.elveza.android.stockdetail.kline.index.IndexDDY;
import com.elveza.android.stockdetail.kline.index.IndexDDZ;
import com.elveza.android.stockdetail.kline.index.IndexFactory;
import com.elveza.android.stockdetail.kline.index.IndexZJQS;
import com.elveza.android.tv.R;
import com.elveza.android.util.log.Logger;
import com.elveza.gpad.quote.fragment.KLineFragment;

public class IndexView extends AbsView
{

	private Canvas myCanvas = null;

	/**
	 * Setting this on one view changes it for every view. Negative values select the trade hint
	 * instead of an indicator.
	 */
	private static int indexType = 0;

	/**
	 * 指标区域
	 */
	private Rect indexRect;

	/**
	 * Pixel height of the date strip drawn below the indicator area; both the bitmap and the
	 * layout height are mHeight plus this.
	 */
	private int dateRowHeight;

	private Resources resource;
	
	private KLineFragment.SharedData sharedData;

	/**
	 * Cached indicator. paintIndex rebuilds it only when its type no longer matches indexType.
	 */
	private Index mIndex;
	
	private TradeHint tradeHint;
	
	public Index getIndex()
	{
		return mIndex;
	}

	public IndexView(Context context)
	{
		super(context);
		init(context);
	}

	public IndexView(Context context, AttributeSet aSet)
	{
		super(context, aSet);
		init(context);
	}

	/**
	 * 与k线界面联系的上下对应关系
	 */
	private KLineFragment mKLineFragment;

	public void setKLineFragMentContext(KLineFragment aKLineContext)
	{
		this.mKLineFragment = aKLineContext;
	}

	private void init(Context context)
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
		resource = this.getResources();
		dateRowHeight = resource.getDimensionPixelSize(R.dimen.daterow_height);
		paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
		// Text width of "99999." plus 3 pixels, measured at the size set on the line above, leaves
		// room for axis labels; the size must be set before measuring.
		marginLeft = (int) paint.measureText("99999.") + 3;
		// The fragment is not yet attached during construction, so this call changes nothing; real
		// sizing happens in setupCanvas.
		initIndexViewSize();
	}
	
	Paint paint = new Paint();
	
	private int marginLeft = 0;
	
	private void initIndexViewSize() {
		if (mKLineFragment != null) {
			// The indicator area gets a quarter of the fragment height left after the cycle,
			// indicator and date rows. Example: 1000 px with rows of 40, 40 and 30 gives
			// (1000-110)/4 = 222 px.
			mHeight = (mKLineFragment.getView().getHeight()
					- this.resource
							.getDimensionPixelSize(R.dimen.cyclerow_height)
					- this.resource
							.getDimensionPixelSize(R.dimen.indexrow_height) - this.resource
						.getDimensionPixelSize(R.dimen.daterow_height)) / 4;
			mWidth = this.getWidth();
			
			ViewGroup.LayoutParams lp = getLayoutParams();
			// The date row is added so the dates drawn below the indicator area fit inside the
			// view.
			lp.height = mHeight + dateRowHeight;
			setLayoutParams(lp); 
			
			indexRect = new Rect(marginLeft, 0, mWidth-1, mHeight);
		}
	}

	private void setupCanvas()
	{
		mWidth = this.getWidth();
		// initIndexViewSize overwrites this height when a fragment is attached.
		mHeight = this.getHeight();
		
		// Before layout the view has no size and no bitmap can be created, so nothing is done;
		// onDraw tries again.
		if (mWidth <= 0 || mHeight <= 0) {
			return;
		}
		
		initIndexViewSize();
		
		if (myCanvas == null)
		{
			myCanvas = new Canvas();
		}
		// The old bitmap is recycled before it is replaced, so a resize does not hold two.
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		try
		{
			bitmap = Bitmap.createBitmap(mWidth, mHeight + dateRowHeight,
					Bitmap.Config.ARGB_8888);
			bitmap.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
		}
		catch (OutOfMemoryError e)
		{
			// Clearing the bitmap makes onDraw invalidate and retry on a later frame.
			bitmap = null;
			System.gc();
			return;
		}
		myCanvas.setBitmap(bitmap);
		rePaint();
	}

	private boolean checkHasMoneyIndex(String iCode){
		boolean hasFunc = false;
		// Money-flow indicators apply only to the three listed index codes, A-shares and sector
		// codes.
		if (iCode.equals("SH000001") || iCode.equals("SZ399001") || iCode.equals("SH000300") || Stock.isAShare(iCode) || Stock.isBanKuai(iCode)) {
			hasFunc = true;
		}
		return hasFunc;
	}

	private void paintIndex(Canvas g)
	{
		if (mIndex == null || indexType != mIndex.getIndexType())
		{
			mIndex = IndexFactory.createIndex(indexRect,indexType);
		}
		
		// Types 8 to 11 are the money-flow indicators. For codes without them, a hint in mode 0 is
		// drawn instead of data.
		if (!checkHasMoneyIndex(sharedData.code)) {
			switch (KLineFragment.mLastIndexType) {
			case 8:
				((IndexZJQS) mIndex).drawNoIndexHint(g,(byte) 0);
				return;
			case 9:
				((IndexDDX) mIndex).drawNoIndexHint(g,(byte) 0);
				return;
			case 10:
				((IndexDDY) mIndex).drawNoIndexHint(g,(byte) 0);
				return;
			case 11:
				((IndexDDZ) mIndex).drawNoIndexHint(g,(byte) 0);
				return;
			default:
				break;
			}
		}
		
			// These indicators are drawn only for cycle type 7; any other cycle shows the hint in
			// mode 1.
			if (sharedData.mCycleType != 7) {
				Log.d(IndexView.class.getSimpleName(), "check 2");
				switch (KLineFragment.mLastIndexType) {
				case 8:
					((IndexZJQS) mIndex).drawNoIndexHint(g,(byte) 1);
					return;
				case 9:
					((IndexDDX) mIndex).drawNoIndexHint(g,(byte) 1);
					return;
				case 10:
					((IndexDDY) mIndex).drawNoIndexHint(g,(byte) 1);
					return;
				case 11:
					((IndexDDZ) mIndex).drawNoIndexHint(g,(byte) 1);
					return;
				default:
					break;
				}
			}
			
			Log.d(IndexView.class.getSimpleName(), "checkHasMoneyIndex = " + checkHasMoneyIndex(sharedData.code) + " , sharedData.mCycleType = " + sharedData.mCycleType);
			
			// For a supported code on cycle 7, nothing is drawn until the fragment has loaded the
			// matching data set.
			if (checkHasMoneyIndex(sharedData.code) && sharedData.mCycleType == 7) {
				Log.d(IndexView.class.getSimpleName(), "check 3");
				switch (KLineFragment.mLastIndexType) {
				case 8:
					if (mKLineFragment.MoneyData == null)
						return;
					break;
				case 9:
					if (mKLineFragment.DDXData == null)
						return;
					break;
				case 10:
					if (mKLineFragment.DDYData == null)
						return;
					break;
				case 11:
					if (mKLineFragment.DDZData == null)
						return;
					break;
				default:
					break;
				}
			}

		// For codes matched by Stock.isGZQH, the BOLL indicator gets the decimal count plus 100.
		// All other cases pass mKDec unchanged.
		mIndex.draw(g, sharedData.mKDatabuffer, sharedData.offset, sharedData.mKDatabuffer.length, sharedData.kLineWidth,
				(Stock.isGZQH(sharedData.code) && mIndex instanceof IndexBOLL)? sharedData.mKDec + 100 : sharedData.mKDec,
				sharedData.mKTotalCount);
	}

	public void setSharedData(KLineFragment.SharedData aSharedData) {
		sharedData = aSharedData;
	}

	protected void drawTradeHint(Canvas g)
	{
		// Trade hints are drawn only for cycle types up to 7.
		if (sharedData.mCycleType <= 7)
		{
			if (tradeHint == null)
			{
				tradeHint = new TradeHint();
			}
			int[][] data = sharedData.mData;
			// Output buffer of three ints per bar for DKIndex.computeDKMsg.
			int[][] dkData = new int[data.length][3];
			
			String code = sharedData.code;
			String symbol = code.substring(2);
			// Codes carry a two-letter market prefix. "SH" maps to market 1 and anything else to
			// 0; the remainder is the symbol, which is then checked for an "st" prefix.
			int market = code.startsWith("SH") ? 1 : 0;
			int interval = sharedData.mCycleType;
			
			boolean isST = symbol.toLowerCase().startsWith("st");
			boolean isZS = Stock.isDaPan(code);
			
			// With no selection (mIndex of -1 or less), the last bar is used. Otherwise offset
			// plus the selected position is used, kept at the last bar by computeIndex.
			if (data.length == 0)
			{
				return;
			}
			Logger.v("DK", "sharedData.mIndex:"+sharedData.mIndex);
			int index = computeIndex(sharedData.mIndex);
			String hint = DKIndex.computeDKMsg(index, data.length, data, dkData, symbol, market, interval, isST, isZS);
			
			tradeHint.setHint(hint, marginLeft);
			// Eight-digit values are shown as they are; other values are converted with
			// Drawer.parseIntToTimeWithYear.
			String date = String.valueOf(data[index][0]);
			if (date.length() != 8) {
				date = Drawer.parseIntToTimeWithYear(data[index][0]);
			}
			tradeHint.draw(g, date, resource, mWidth);
		}
	}

	private void paintFrame(Canvas g)
	{
		paint.setStyle(Paint.Style.STROKE);
		
		paint.setColor(resource.getColor(R.color.frame_edgecolor));
		g.drawRect(marginLeft, 0, mWidth-1, mHeight-1, paint);
	}

	public void setIndexType(int aType)
	{
		indexType = aType;
	}

	public int getIndexType()
	{
		return indexType;
	}

	/**
	 * date row
	 * 
	 * @param g
	 */
	private void paintDate(Canvas g)
	{
		int[][] data = sharedData.mData;
		// The first visible bar is data[offset], so there is nothing to label when the offset is
		// past the end of the data.
		if(data == null || data.length <= sharedData.offset){
			return;
		}
		int textsize = (int) resource.getDimension(R.dimen.daterow_textsize);
		paint.setTextSize(textsize);
		paint.setColor(-5592406);
		String date;
		date = String.valueOf(data[sharedData.offset][0]);
		if (date.length() != 8) {
			// For converted values, the first four characters of the result are dropped.
			date = Drawer.parseIntToTimeWithYear(data[sharedData.offset][0]).substring(4);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);

		// Centres the text baseline in the date row. Example: a 30 px row with 20 px text gives
		// fix 7.
		int fix = (this.dateRowHeight - textsize) / 2 + 2;
		g.drawText(date, marginLeft+5, mHeight + dateRowHeight - fix, paint);

		date = String.valueOf(data[data.length - 1][0]);
		if (date.length() != 8) {
			date = Drawer.parseIntToTimeWithYear(data[data.length - 1][0]).substring(4);
		}
		paint.setTextAlign(Paint.Align.RIGHT);
		g.drawText(date, mWidth-5, mHeight + dateRowHeight - fix, paint);
		// The paint is shared with the frame and the background, so the anti-alias and stroke
		// settings are restored here.
		paint.setAntiAlias(false);
		paint.setStyle(Paint.Style.STROKE);
	}

	protected int computeIndex(int index)
	{
		int ridx;
		if (index <= -1)
		{
			ridx = sharedData.mData.length - 1;
		}
		else
		{
			ridx = index + sharedData.offset;
		}
		// Example: with 100 bars, offset 60 and index 50 give ridx 110, which is clamped to 99; an
		// index of -1 also gives 99.
		return Math.max(0, Math.min(sharedData.mData.length - 1, ridx));
	}

	protected void rePaint()
	{
		// There is nothing to draw into until setupCanvas has succeeded.
		if (myCanvas == null)
			return;
		paint.setColor(resource.getColor(R.color.min_back_color));
		paint.setStyle(Paint.Style.FILL);
		myCanvas.drawRect(0, 0, mWidth, mHeight + dateRowHeight, paint);
		
		this.paintFrame(myCanvas);
		
		// The background and frame are already drawn, so a panel without data still shows its
		// border.
		if (sharedData == null) {
			return;
		}
		if (!sharedData.mPaintable || sharedData.mData == null)
			return;

		this.paintDate(myCanvas);

		if (indexType < 0)
		{
			drawTradeHint(myCanvas);
		}
		else
		{
			this.paintIndex(myCanvas);
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The bitmap is rebuilt on the first draw or after it has been recycled.
		if ((bitmap == null) || bitmap.isRecycled())
		{
			setupCanvas();
		}
		if (bitmap != null)
		{
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
		else
		{
			invalidate(); // bitmap allocation failed, retry on next draw
		}
	}

	@Override
	public void paint() {
		// Updates only the off-screen bitmap; it does not call invalidate, so the screen changes
		// on the next onDraw.
		if (myCanvas == null) {
			setupCanvas();
		}
		rePaint();
	}

}
