/*
 * Draws an intraday minute chart into an offscreen bitmap that onDraw copies to the screen. The
 * upper band holds the price and average-price lines. The lower band holds volume bars and an
 * optional series from column 4. Time labels sit in a bottom strip and, outside full-screen mode,
 * a right-hand panel shows either five-level quotes or trade details under two toggle buttons.
 * setupCanvas allocates the bitmap and calls paint(), which recomputes band sizes and then draws
 * in a fixed order. The methods share the inherited viewData, mCanvas and mPaint, plus the paint
 * field that several methods replace or restyle in turn.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;

import app.util.Drawer;

import com.elveza.android.tv.R;
import com.elveza.android.util.log.LoggerFile;

public class MinViewFullScreen extends AbsMinView {
    private static LoggerFile.Log4jWrapper log4j = LoggerFile.getLog4j(MinViewFullScreen.class.getSimpleName());

	/** 画笔 */
	private Paint paint = new Paint();

	/**
	 * Height of the upper price band, always twice mHeight2; set only by initChartViewSize.
	 */
	private float mHeight1;

	public MinViewFullScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mHeight3 is the height of each of the two label strips, one under the price band and one
		// under the volume band.
		mHeight3 = (int) getResources().getDimension(R.dimen.minline_height);
		marginLeft = getMarginLeft();
		marginRight = getMarginRight();
		// Runs before layout, so it uses whatever mWidth the base class holds at this point;
		// paint() and onDraw recompute these sizes once the view has real dimensions.
		initChartViewSize();

		paint = new Paint();

		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
		FontMetrics fontMetrics = paint.getFontMetrics();
		// The full font box from top to bottom at the large text size; paintBuynSale5 uses it to
		// centre the two side glyphs in each half of the view.
		buySellFontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
		buySellBottomHeight = (int) fontMetrics.bottom;

		btnBitmapWudangNormal = BitmapFactory.decodeResource(getResources(), R.drawable.wudang_btn);
		btnBitmapWudangPressed = BitmapFactory.decodeResource(getResources(), R.drawable.wudang_btn_pressed);
		btnBitmapDetailNormal = BitmapFactory.decodeResource(getResources(), R.drawable.detail_btn);
		btnBitmapDetailPressed = BitmapFactory.decodeResource(getResources(), R.drawable.detail_btn_pressed);

		// Math.max keeps the scaled width at least 1, because createScaledBitmap rejects a
		// non-positive width.
		btnBitmapWudangNormal = Bitmap.createScaledBitmap(btnBitmapWudangNormal, Math.max(1, (mWidth - width - 2) / 2 - 1), (int) mHeight3, false);
		btnBitmapWudangPressed = Bitmap
				.createScaledBitmap(btnBitmapWudangPressed, Math.max(1, (mWidth - width - 2) / 2 - 1), (int) mHeight3, false);
		btnBitmapDetailNormal = Bitmap.createScaledBitmap(btnBitmapDetailNormal, Math.max(1, (mWidth - width - 2) / 2 - 1), (int) mHeight3, false);
		btnBitmapDetailPressed = Bitmap
				.createScaledBitmap(btnBitmapDetailPressed, Math.max(1, (mWidth - width - 2) / 2 - 1), (int) mHeight3, false);
	}

	private int width = 0;
	private int height = 0;
	private int buySellFontHeight = 0;
	private int buySellBottomHeight = 0;
	private int marginLeft;
	private int marginRight;
	/**
	 * Multiplied by mWidth in paintPriceDetail to get the span of the three detail columns.
	 */
	public static final float RATE = 0.0f;
	private Bitmap btnBitmapWudangNormal;
	private Bitmap btnBitmapWudangPressed;
	private Bitmap btnBitmapDetailNormal;
	private Bitmap btnBitmapDetailPressed;

	/**
	 * Splits the height into two label strips and three equal units: the price band takes two
	 * units, the volume band one. Example: height 300 and mHeight3 30 give mHeight2 80 and
	 * mHeight1 160, so price runs 0–160, a strip 160–190, volume 190–270 and the time strip
	 * 270–300.
	 */
	private void initChartViewSize() {
		width = (int) ((mWidth) * 1.0f);
		height = mHeight;
		mHeight2 = (height - mHeight3 * 2.0f) / 3.0f;
		mHeight1 = mHeight2 * 2;
	}

	@Override
	public void paint() {
		// The size is read fresh on each pass, and nothing is drawn while either side is 0, which
		// is the case before layout.
		mWidth = getWidth();
		mHeight = getHeight();

		if (mWidth > 0 && mHeight > 0) {
			initChartViewSize();
			if (mCanvas == null) {
				// setupCanvas itself calls paint(). On the first pass the chart is drawn inside
				// that call and then again here, and the nested call sees a non-null mCanvas, so
				// it does not recurse.
				setupCanvas();
			}

			if (viewData.isFullScreen) {
				width = mWidth;
			} else {
				width = (int) ((mWidth) * 1.0f);
			}

			// The frame fills the background first, and every later step draws on top of it.
			paintFrame();
			paintScale(mCanvas);
			paintAvgLine(mCanvas);
			paintMinute(mCanvas);

			if (!viewData.isFullScreen) {
				// 根据type类型 paint对应五档报价或者明细报价
				if (viewData.type == 0) {
					paintBuynSale5(mCanvas);
				} else {
					paintPriceDetail(mCanvas);
				}

				// 分时图右侧加两个按钮控制切换
				paintTwoButton(mCanvas);
			}

			paintTime();
			paintScaleNumberChenjiaoliang();
		}
	}

	// 分时图右侧按钮绘制
	private void paintTwoButton(Canvas mCanvas) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(-5592406);
		// The first button starts one pixel right of the chart. The second is placed after it with
		// a 2-pixel gap, and its width is read from the Wudang bitmap because all four buttons
		// share one scaled size.
		int x = width + 1;
		int y = 0;

		// The button matching the current type uses its pressed bitmap. A type other than 0 or 1
		// shows both buttons unpressed.
		mCanvas.drawBitmap((viewData.type == 0) ? btnBitmapWudangPressed : btnBitmapWudangNormal, x, y, paint);
		x = x + btnBitmapWudangPressed.getWidth() + 2;
		mCanvas.drawBitmap((viewData.type == 1) ? btnBitmapDetailPressed : btnBitmapDetailNormal, x, y, paint);
		x = x + (btnBitmapWudangPressed.getWidth() + 2);
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setTextAlign(Align.CENTER);
		x = width + btnBitmapWudangPressed.getWidth() / 2;
		// Centres the label vertically on the button, using the text size as an approximation of
		// the glyph height.
		y = (int) (btnBitmapWudangPressed.getHeight() / 2 + paint.getTextSize() / 2);
		mCanvas.drawText("五档", x, y, paint);
		x = x + (btnBitmapWudangPressed.getWidth() + 2);
		mCanvas.drawText("明细", x, y, paint);
	}

	private void paintTime() {
		if (viewData != null) {
			paint = new Paint();
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.setColor(-5592406);
			paint.setAntiAlias(true);

			// "00:00" serves as a fixed-width template. The start time is left-aligned, the end
			// time ends at the right margin, and the centre time is centred on the plot's
			// midpoint.
			int[] xCordinal = { marginLeft + 1, width - 1 - marginRight - (int) paint.measureText("00:00"),
					(width - marginLeft - marginRight) / 2 + marginLeft - (int) paint.measureText("00:00") / 2 };

			// y is the middle of the bottom strip; paintTextCenterOfTheLine turns it into a
			// baseline.
			paintTextCenterOfTheLine(viewData.startTime, xCordinal[0], (int) (height - mHeight3 / 2.0f));
			paintTextCenterOfTheLine(viewData.endTime, xCordinal[1], (int) (height - mHeight3 / 2.0f));
			paintTextCenterOfTheLine(viewData.centerTime, xCordinal[2], (int) (height - mHeight3 / 2.0f));
		}
	}

	/**
	 * 绘制边框和背景
	 */
	private void paintFrame() {
		try {
			mPaint = new Paint();
			// 背景
			mPaint.setColor(getResources().getColor(R.color.min_back_color));
			mPaint.setStyle(Style.FILL);/* 设置填充 */
			// The background covers the full view width, including the right panel.
			mCanvas.drawRect(0, 0, mWidth, height, mPaint);

			// 边框
			mPaint.setColor(getResources().getColor(R.color.xy_min_frame_out));
			mPaint.setStyle(Style.STROKE);/* 设置空心 */
			// Outer boxes: the price band runs from 0 to 2*mHeight2, and the volume band runs from
			// below the middle strip to just above the time strip.
			mCanvas.drawRect(marginLeft, 0, width - marginRight, 2 * mHeight2, mPaint);
			mCanvas.drawRect(marginLeft, mHeight2 * 2 + mHeight3, width - marginRight, height - mHeight3 - 1, mPaint);

			mPaint.setColor(getResources().getColor(R.color.xy_min_frame_in));

			// Solid inner lines: the price midline (the close-price row), the two edges of the
			// middle strip and the top of the time strip.
			float[] hLineF = { mHeight2, mHeight1, mHeight1 + mHeight3, height - mHeight3 };
			for (int i = 0, len = hLineF.length; i < len; i++) {
				mCanvas.drawLine(marginLeft, hLineF[i], width - marginRight, hLineF[i], mPaint);
			}

			// 横向点线
			float[] hLineS = { (mHeight2 / 2f), mHeight2 + (mHeight2 / 2f), height - mHeight3 - (mHeight2 / 2f) };
			for (int i = 0, len = hLineS.length; i < len; i++) {
				float yTmp = hLineS[i];
				int xTmp = marginLeft;
				int leftbound = width - marginRight;
				// Dotted lines are drawn as single points every 3 pixels across the plot width.
				for (; xTmp < leftbound; xTmp += 3) {
					mCanvas.drawPoint(xTmp, yTmp, mPaint);
				}
			}

			// 竖线
			float jjWidth = 0.0f;
			if (viewData.needShowJJ) {
				// With needShowJJ set, a left slice of 1/16 of the plot width is set apart, and
				// the quarter lines divide the remaining width. Example: plot width 400 with no
				// margins gives lines at 25, 118.75, 212.5 and 306.25.
				jjWidth = (float) ((width - marginLeft - marginRight) * 0.0625);
			}

			float[] vLineS = { marginLeft + jjWidth, (width - marginRight - marginLeft - jjWidth) / 4.0f + marginLeft + jjWidth,
					(width - marginRight - marginLeft - jjWidth) / 2.0f + marginLeft + jjWidth,
					3 * (width - marginRight - marginLeft - jjWidth) / 4.0f + marginLeft + jjWidth, };
			for (int i = 0, len = vLineS.length; i < len; i++) {
				// Without that slice the first line would sit on the left frame edge, so it is
				// skipped.
				if ((!viewData.needShowJJ) && i == 0) {
					continue;
				}
				int xTmp = (int) vLineS[i];
				int yTmp = 0;
				for (int height_ = (int) mHeight1 - 1; yTmp < height_; yTmp += 3) {
					mCanvas.drawPoint(xTmp, yTmp, mPaint);
				}
				yTmp = (int) mHeight1 + (int) mHeight3;
				for (int height_ = height - (int) mHeight3 - 1; yTmp < height_; yTmp += 3) {
					mCanvas.drawPoint(xTmp, yTmp, mPaint);
				}
			}
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绘制左右两侧的价格和涨幅刻度
	 *
	 * @param mCanvas
	 *
	 */
	public void paintScale(Canvas mCanvas) {
		// max1 and min1 are divided by 10 with round-half-up before they are used as scale bounds.
		if (viewData.data != null || viewData.getOpenPrice() >= 0) {
			//各个区域的数值绘制范围
			paintY1(mCanvas, format45Price(viewData.max1), format45Price(viewData.min1));
		}
	}

	/**
	 * 四舍五入取整
	 *
	 * @param price
	 * @return
	 */
	private int format45Price(int price) {
		// Example: 12345 gives 1235 and 12344 gives 1234. For a negative input the remainder is
		// never 5 or more, so the value truncates toward zero; for instance, -15 gives -1.
		return (price % 10) >= 5 ? (price / 10 + 1) : (price / 10);
	}

	private void paintY1(Canvas mCanvas, int max, int min) {
		// With no data or a zero open price, the scale is fixed at ±0.5% and ±1% around the close.
		// With close 1000, the rows read 1010, 1005, 995 and 990; the upper values truncate and
		// the lower ones round.
		if (viewData.data == null || viewData.getOpenPrice() == 0) {
			// 没数据或开盘价为0时的处理

			// 上面两栏
			float upOne = viewData.getClosePrice() * 1.005f;
			float upTwo = viewData.getClosePrice() * 1.01f;

			viewData.upPrices[0] = Drawer.formatPrice((int) upTwo, viewData.decLen);
			viewData.upPrices[1] = Drawer.formatPrice((int) upOne, viewData.decLen);
			viewData.upRates[0] = "1.00%";
			viewData.upRates[1] = "0.50%";

			// 下面两栏
			float downOne = viewData.getClosePrice() * 0.995f;
			float downtwo = viewData.getClosePrice() * 0.99f;

			viewData.downPrices[0] = Drawer.formatPrice(Math.round(downOne), viewData.decLen);
			viewData.downPrices[1] = Drawer.formatPrice(Math.round(downtwo), viewData.decLen);
			viewData.downRates[0] = "0.50%";
			viewData.downRates[1] = "1.00%";

			paintSacleNumber(mCanvas);
		} else if (Math.abs(max - viewData.getClosePrice()) > Math.abs(min - viewData.getClosePrice())) {
			// 上下分，上为涨 “上大”
			paint2Up(max, mCanvas);
		} else if (max == min) {
			// -------------正常
			paintNormal(mCanvas);
		} else {
			// -------------上小
			paint2Down(min, mCanvas);
		}
	}

	/**
	 * 上大处理
	 *
	 * @param price
	 * @param mCanvas
	 */
	private void paint2Up(int price, Canvas mCanvas) {
		int tempUpDelta;

		// ----1.价格
		tempUpDelta = (price - viewData.getClosePrice()) / 2;

		viewData.upPrices[0] = Drawer.format(price, viewData.decLen);
		viewData.upPrices[1] = Drawer.format(price - tempUpDelta, viewData.decLen);
		viewData.upRates[0] = Drawer.formatRate(price, viewData.getClosePrice());
		viewData.upRates[1] = Drawer.formatRate(price - tempUpDelta, viewData.getClosePrice());

		/* ----2.涨幅 */
		float d1 = (float) price / viewData.getClosePrice() - 1;
		float d2 = (float) (price - tempUpDelta) / viewData.getClosePrice() - 1;

		// The lower rate labels reuse the upper rate strings in mirrored order.
		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		// -----3.下面两栏的价格
		float downPriceOne = viewData.getClosePrice() * (Math.abs(1 - d2));
		// The lower prices mirror the upper rows: with d1 = 0.06 and d2 = 0.03, the rows become
		// 970 and 940.
		float downPriceTwo = viewData.getClosePrice() * (Math.abs(1 - d1));

		viewData.downPrices[0] = Drawer.format(Math.round(downPriceOne), viewData.decLen);
		viewData.downPrices[1] = Drawer.format(Math.round(downPriceTwo), viewData.decLen);

		paintSacleNumber(mCanvas);
	}

	/**
	 * 下大处理
	 *
	 * @param thePrice
	 * @param mCanvas
	 */
	private void paint2Down(int thePrice, Canvas mCanvas) {
		int price;
		int tempUpDelta;
		// -----上面两栏===========================

		price = viewData.getClosePrice() * 2 - thePrice;

		tempUpDelta = (price - viewData.getClosePrice()) / 2;

		viewData.upPrices[0] = Drawer.format(price, viewData.decLen);// 上方最大price
		viewData.upPrices[1] = Drawer.format(price - tempUpDelta, viewData.decLen);
		viewData.upRates[0] = Drawer.formatRate(price, viewData.getClosePrice());
		viewData.upRates[1] = Drawer.formatRate(price - tempUpDelta, viewData.getClosePrice());

		// ------下面两栏
		float d1 = (float) price / viewData.getClosePrice() - 1;
		float d2 = (float) (price - tempUpDelta) / viewData.getClosePrice() - 1;

		viewData.downRates[0] = viewData.upRates[1];
		viewData.downRates[1] = viewData.upRates[0];

		float downPriceOne = viewData.getClosePrice() * (Math.abs(1 - d2));
		float downPriceTwo = viewData.getClosePrice() * (Math.abs(1 - d1));

		viewData.downPrices[0] = Drawer.format(Math.round(downPriceOne), viewData.decLen);
		viewData.downPrices[1] = Drawer.format(Math.round(downPriceTwo), viewData.decLen);

		paintSacleNumber(mCanvas);
	}

	/**
	 * 正常处理
	 *
	 * @param mCanvas
	 */
	private void paintNormal(Canvas mCanvas) {
		// The same fixed ±0.5% and ±1% scale as the no-data case in paintY1.
		float upOne = viewData.getClosePrice() * 1.005f;
		float upTwo = viewData.getClosePrice() * 1.01f;

		viewData.upPrices[0] = Drawer.formatPrice((int) upTwo, viewData.decLen);
		viewData.upPrices[1] = Drawer.formatPrice((int) upOne, viewData.decLen);
		viewData.upRates[0] = "1.00%";
		viewData.upRates[1] = "0.50%";

		// 下面两栏
		float downOne = viewData.getClosePrice() * 0.995f;
		float downtwo = viewData.getClosePrice() * 0.99f;

		viewData.downPrices[0] = Drawer.formatPrice(Math.round(downOne), viewData.decLen);
		viewData.downPrices[1] = Drawer.formatPrice(Math.round(downtwo), viewData.decLen);
		viewData.downRates[0] = "0.50%";
		viewData.downRates[1] = "1.00%";

		paintSacleNumber(mCanvas);
	}

	private void paintSacleNumber(Canvas mCanvas) {
		int yUp = 0;
		// Works on the shared paint field and sets its own size, colour and alignment. The close
		// row's colour change carries into nothing earlier, because each block sets the colour it
		// needs.
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
		paint.setAntiAlias(true);

		// 上面第一排
		{
			paint.setColor(getResources().getColor(R.color.up_pr_text_red_color));

			paint.setTextAlign(Align.RIGHT);
			// Prices are right-aligned to end just inside the left margin, and rates are
			// left-aligned just past the right plot edge.
			mCanvas.drawText(viewData.upPrices[0], marginLeft - 1, (int) paint.getTextSize() + yUp, paint);

			paint.setTextAlign(Align.LEFT);
			mCanvas.drawText(viewData.upRates[0], (width + 1) - marginRight, (int) paint.getTextSize() + yUp, paint);
		}
		// 上面第二排 ( y + half= 1/2h)
		{
			// The five rows sit at the top edge, at one quarter, at the midline (the close, in
			// gray), at three quarters and at the bottom edge of the price band.
			yUp = (int) (mHeight2 / 2f);

			paint.setTextAlign(Align.RIGHT);
			// This row keeps the colour set for the first row.
			paintTextCenterOfTheLine(viewData.upPrices[1], marginLeft - 1, yUp);

			paint.setTextAlign(Align.LEFT);
			paintTextCenterOfTheLine(viewData.upRates[1], (width + 1) - marginRight, yUp);
		}
		// 中间第一排 (y + h)
		{

			paint.setTextAlign(Align.RIGHT);
			String garyPrice = Drawer.formatPrice(viewData.getClosePrice(), viewData.decLen);
			paint.setColor(Color.GRAY);

			yUp = (int) mHeight2;
			paintTextCenterOfTheLine(garyPrice, marginLeft - 1, yUp);

			paint.setTextAlign(Align.LEFT);
			paintTextCenterOfTheLine("0.00%", (width + 1) - marginRight, yUp);
		}

		// 中间第二排（y半+h
		{
			paint.setTextAlign(Align.RIGHT);
			float yUp_ = mHeight2 + (mHeight2 / 2f);
			paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));

			paint.setTextAlign(Align.RIGHT);
			paintTextCenterOfTheLine(viewData.downPrices[0], marginLeft - 1, (int) yUp_);

			paint.setTextAlign(Align.LEFT);
			paintTextCenterOfTheLine(viewData.downRates[0], (width + 1) - marginRight, (int) yUp_);
		}

		// 下面第一排
		{
			// The last row is drawn directly with its baseline on the band's bottom edge, so the
			// text sits inside the band instead of being centred across the edge.
			float yUp_ = mHeight2 * 2;
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));

			mCanvas.drawText(viewData.downPrices[1], marginLeft - 1, yUp_, paint);

			paint.setTextAlign(Align.LEFT);
			mCanvas.drawText(viewData.downRates[1], (width + 1) - marginRight, yUp_, paint);
		}
		paint.setAntiAlias(false);
	}

	private boolean needPaintAvgLine(int data) {
		// Skips points with zero volume (column 3) when checkAmountWhenDrawMinLine is set, and
		// skips all points when isGcOrR is set.
		return !(viewData.checkAmountWhenDrawMinLine && data == 0) && !viewData.isGcOrR;
	}

	/**
	 * 根据数据绘制分时均价线（黄线）
	 *
	 * @param mCanvas
	 */
	public void paintAvgLine(Canvas mCanvas) {
		if (viewData.data != null && viewData.max2 >= 0 && viewData.min2 >= 0 && viewData.needPaintMinute) {
			paint = new Paint();
			paint.setStrokeWidth(1.3f);

			float px_j = 1;
			// Column 2 holds the average price, mapped by getY1 onto the same range as the price
			// line.
			float pya = getY1(viewData.data[0][2] - viewData.min1, (viewData.max1 - viewData.min1));
			float y = 0.0f;
			float pya_j = pya;
			for (int i = 0; i < viewData.length; i++) {
				// The plot width times i is divided in integer arithmetic by data.length, the
				// total number of slots. Only the first viewData.length points are visited.
				float xTmp = (width - marginLeft - marginRight) * (i) / viewData.data.length + marginLeft;
				y = getY1(viewData.data[i][2] - viewData.min1, (viewData.max1 - viewData.min1));
				if (needPaintAvgLine(viewData.data[i][3])) {
					// px_j == 1 is the marker for "no previous point". The first accepted point is
					// only stored, and each later point draws a segment from it.
					if ((int) px_j == 1) {
						px_j = xTmp;
						pya_j = y;
						continue;
					}
					// Positions still advance when needPaintAvgLine is off, so turning it on draws
					// from the correct previous point.
					if (viewData.needPaintAvgLine) {
						paint.setColor(-4145152);
						mCanvas.drawLine(px_j, pya_j, xTmp, y, paint);
					}
					px_j = xTmp;
					pya_j = y;
				}
			}
		}

	}

	/**
	 * 根据数据绘制分时线
	 *
	 * @param mCanvas
	 */
	public void paintMinute(Canvas mCanvas) {
		if (viewData.data != null && viewData.max2 >= 0 && viewData.min2 >= 0 && viewData.needPaintMinute) {
			paint = new Paint();
			paint.setStrokeWidth(1.3f);

			// Column 1 is the price. The first segment goes from the start point to the first
			// point's own position and so has zero length.
			float px = marginLeft + 1, py = getY1(viewData.data[0][1] - viewData.min1, (viewData.max1 - viewData.min1));
			float pya1 = getY2(viewData.data[0][4] - viewData.min3, viewData.max3 - viewData.min3);
			for (int i = 0; i < viewData.length; i++) {
				float xTmp = (width - marginLeft - marginRight) * (i) / viewData.data.length + marginLeft + 1;
				float y1 = getY1(viewData.data[i][1] - viewData.min1, (viewData.max1 - viewData.min1));

				// Column 3 is the volume, scaled by min2/max2 into the lower band.
				float y2 = getY2(viewData.data[i][3] - viewData.min2, (viewData.max2 - viewData.min2));
				paint.setColor(-1);
				// 走势线
				mCanvas.drawLine(px, py, xTmp, y1, paint);

				if (viewData.getOpenPrice() != 0) {
					if (i != 0) {
						// A bar is red when the price did not fall from the previous minute, and
						// green otherwise. Bars run from the volume height down to the bottom of
						// the volume band.
						if (viewData.data[i][1] >= viewData.data[i - 1][1]) {// 判断当前i的值与前一个i-1的值的大小
							// 如果当前值大则红色表示绘制红色柱线
							paint.setColor(getResources().getColor(R.color.up_pr_text_red_color));
						} else {
							paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));
						}
						mCanvas.drawLine(xTmp + 1, y2, xTmp + 1, height - mHeight3, paint);
					} else {
						// The first minute has no predecessor, so its rounded price is compared
						// with the previous close.
						if (Drawer.iParseRound(viewData.data[0][1]) >= viewData.getClosePrice()) {
							// 如果开盘价大于昨收价 绘制红色柱状线
							paint.setColor(getResources().getColor(R.color.up_pr_text_red_color));
						} else {
							paint.setColor(getResources().getColor(R.color.up_dr_text_green_color));
						}
						mCanvas.drawLine(xTmp + 1, y2, xTmp + 1, height - mHeight3, paint);
					}
				}

				// 持仓线
				if (viewData.needPaintChiCangLine) {
					// Column 4 forms a second line in the lower band, scaled by min3/max3. pya1
					// starts from point 0, so the line begins at its own first value.
					float y3 = getY2(viewData.data[i][4] - viewData.min3, viewData.max3 - viewData.min3);
					paint.setColor(-1); // 白色
					mCanvas.drawLine(px, pya1, xTmp, y3, paint);
					pya1 = y3;

				}

				px = xTmp;

				py = y1;

			}
		}
	}

	/**
	 * 绘制买卖五档
	 *
	 * @param mCanvas
	 */
	public void paintBuynSale5(Canvas mCanvas) {

		// Rows 0–4 are the sell levels drawn top to bottom as 5..1, and rows 5–9 are the buy
		// levels 1..5. An empty row 4 skips the whole panel.
		if (viewData.iBuyAndSaleArray[4][0].equals("")) {
			return;
		}
		// 绘制卖 买
		{
			paint.setStyle(Style.FILL);
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_big));
			paint.setColor(getResources().getColor(R.color.gray));
			paint.setAntiAlias(true);
			// The 卖 glyph is centred in the top half of the view and 买 in the bottom half, using
			// integer arithmetic on height and the font metrics from the constructor.
			mCanvas.drawText("卖", (width + 0.0f * mWidth) - (int) paint.measureText("买") / 2,
					(height / 2 - buySellFontHeight) / 2 + buySellFontHeight - buySellBottomHeight, paint);

			mCanvas.drawText("买", (width + 0.0f * mWidth) - (int) paint.measureText("买") / 2, height
					- (height / 2 - buySellFontHeight) / 2 - buySellBottomHeight, paint);

			paint.setAntiAlias(false);
		}

		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
		paint.setColor(getResources().getColor(R.color.xy_min_frame_in));

		mCanvas.drawLine(width, (mHeight - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight(), mWidth,
				(mHeight - btnBitmapWudangPressed.getHeight()) / 2 + btnBitmapWudangPressed.getHeight(), paint);

		// Ten text rows and twelve equal gaps fill the space under the buttons: one gap before
		// each row, one extra gap between the sell and buy groups, and one at the bottom. Example:
		// height 300, button 30 and text 20 give a gap of about 5.83 and a row step of 25.83.
		float ziTi = (height - btnBitmapWudangPressed.getHeight() - paint.getTextSize() * 10) / 12;

		float deltaY = ziTi + paint.getTextSize();

		float firstY = ziTi + paint.getTextSize() - 2 + btnBitmapWudangPressed.getHeight();// 第一行的位置

		paint.setStyle(Style.FILL);

		paint.setAntiAlias(true);
		// 卖的灰色档位
		paint.setColor(-5592406);
		// When row 0 is empty, only the two level-1 labels are drawn.
		if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
			mCanvas.drawText("5", width + 5, firstY, paint);// 5
			mCanvas.drawText("4", width + 5, deltaY + firstY, paint);// 4
			mCanvas.drawText("3", width + 5, 2 * deltaY + firstY, paint);
			mCanvas.drawText("2", width + 5, 3 * deltaY + firstY, paint);
		}
		mCanvas.drawText("1", width + 5, 4 * deltaY + firstY, paint);
		// 买的灰色档位
		mCanvas.drawText("1", width + 5, 5 * deltaY + ziTi + firstY, paint);
		if (!viewData.iBuyAndSaleArray[0][0].equals("")) {
			mCanvas.drawText("2", width + 5, 6 * deltaY + ziTi + firstY, paint);
			mCanvas.drawText("3", width + 5, 7 * deltaY + ziTi + firstY, paint);
			mCanvas.drawText("4", width + 5, 8 * deltaY + ziTi + firstY, paint);
			mCanvas.drawText("5", width + 5, 9 * deltaY + ziTi + firstY, paint);
		}
		// 价格数值
		paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));

		// The width of "22" leaves room for the level digits before the first value column.
		float padding = paint.measureText("22");
		// 档位数值，价格数值
		{

			for (int i = 0; i < 10; i++) {
				// 档位数字颜色（红色、白色）
				paint.setColor(viewData.bynsale[i]);

				paint.setTextAlign(Align.LEFT);
				mCanvas.drawText(viewData.iBuyAndSaleArray[i][0], width + padding, firstY, paint);// 档位数值

				paint.setTextAlign(Align.RIGHT);
				paint.setColor(-1);
				// The second column is right-aligned 3 pixels from the view's right edge.
				mCanvas.drawText(viewData.iBuyAndSaleArray[i][1], mWidth - 3, firstY, paint);

				paint.setTextAlign(Align.LEFT);
				firstY += deltaY;

				// Adds the extra group gap after the fifth row, so the values line up with the buy
				// labels, which are offset by ziTi.
				if (i == 4) {
					firstY += ziTi;
				}
			} // for
		}

		paint.setAntiAlias(false);

	}

	/**
	 * 明细报价
	 *
	 * 时间 价格 现手
	 *
	 */

	private void paintPriceDetail(Canvas iCanvas) {
		String[][] data = viewData.detailData;
		int[][] color = viewData.detailColor;

		float iTextSizeHint = getResources().getDimension(R.dimen.buynsale_textsize_one);
		float iTextSizeContext = getResources().getDimension(R.dimen.minline_textsize_small);
		// Ten equal rows share the height above the time strip; the header takes one row and each
		// entry in detailData takes the next.
		float iYDelta = (height - mHeight3 - 4) / 10.0f;
		float iRightWidth = mWidth * RATE;
		float[] iStartX = new float[3];
		iStartX[0] = width + 1;
		iStartX[1] = mWidth - (iRightWidth / 3f);
		// The third column is right-aligned so that its end leaves room for an arrow bitmap
		// between it and the right edge.
		iStartX[2] = mWidth - 3 - upArrow.getWidth();

		// Uses mPaint, which paintFrame replaced earlier in the same paint() pass.
		mPaint.setTextSize(iTextSizeHint);
		FontMetrics fm = mPaint.getFontMetrics();
		float iTextHeight = (float) Math.ceil(fm.descent - fm.top);

		float iTextWidthTmp = (iRightWidth / 3f - mPaint.measureText("时")) / 2;

		float[] iHintStartX = new float[3];
		iHintStartX[0] = iStartX[0] + iTextWidthTmp;
		iHintStartX[1] = iStartX[0] + (iRightWidth / 3f) + iTextWidthTmp;
		iHintStartX[2] = iStartX[0] + 2 * iRightWidth / 3f + iTextWidthTmp;
		// The header baseline is offset so the text sits roughly centred in the first row below
		// the button strip.
		float iStartY = iYDelta - (iYDelta - iTextHeight) / 2f + mHeight3;
		mPaint.setAntiAlias(true);
		paintText(iCanvas, mPaint, "时", iHintStartX[0], iStartY, -1, iTextSizeHint, Align.LEFT);
		paintText(iCanvas, mPaint, "价", iHintStartX[1], iStartY, -1, iTextSizeHint, Align.LEFT);
		paintText(iCanvas, mPaint, "量", iHintStartX[2], iStartY, -1, iTextSizeHint, Align.LEFT);
		iStartY += iYDelta;
		mPaint.setTextSize(iTextSizeContext);
		mPaint.setColor(getResources().getColor(R.color.xy_min_frame_in));
		// A separator under the header, placed 4 pixels above the tops of the first data row's
		// glyphs.
		iCanvas.drawLine(width, iStartY - mPaint.getTextSize() - 4, mWidth, iStartY - mPaint.getTextSize() - 4, mPaint);
		for (int i = 0, len = data.length; i < len; i++) {
			paintText(iCanvas, mPaint, data[i][0], iStartX[0], iStartY, color[i][0], iTextSizeContext, Align.LEFT);
			paintText(iCanvas, mPaint, data[i][1], iStartX[1], iStartY, color[i][1], iTextSizeContext, Align.RIGHT);
			paintText(iCanvas, mPaint, data[i][2], iStartX[2], iStartY, color[i][2], iTextSizeContext, Align.RIGHT);
			// The sign of column 3 selects the arrow: positive draws the up arrow, negative the
			// down arrow, and zero draws none. Integer.valueOf throws NumberFormatException on
			// non-numeric text.
			if (Integer.valueOf(data[i][3]) > 0) {
				iCanvas.drawBitmap(upArrow, iStartX[2], iStartY - upArrow.getHeight(), paint);
			} else if (Integer.valueOf(data[i][3]) < 0) {
				iCanvas.drawBitmap(downArrow, iStartX[2], iStartY - upArrow.getHeight(), paint);
			}
			iStartY += iYDelta;
		}

		mPaint.setAntiAlias(false);

	}

	/**
	 * 绘制分时成交量坐标刻度
	 */
	protected void paintScaleNumberChenjiaoliang() {
		// Labels are skipped when isQuanqiu is set, when there is no data, or when the volume
		// maximum is not positive.
		if (viewData.max2 > 0 && viewData.data != null && viewData.data.length != 0 && !viewData.isQuanqiu) {// 全球不含成交量
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
			paint.setTextAlign(Align.RIGHT);
			paint.setColor(Color.GRAY);
			// max2 sits just below the top of the volume band, and max2 / 2 is centred on its
			// midline; integer division makes 1001 show as 500.
			mCanvas.drawText("" + viewData.max2, marginLeft - 1, mHeight2 * 2 + (int) paint.getTextSize() + mHeight3, paint);

			paintTextCenterOfTheLine("" + viewData.max2 / 2, marginLeft - 1, (int) (mHeight2 * 2 + mHeight2 / 2.0f + mHeight3));
			paint.setAntiAlias(false);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mWidth = getWidth();
		mHeight = getHeight();
		if (mWidth > 0 && mHeight > 0) {

			initChartViewSize();
			// A missing or recycled bitmap is rebuilt, and setupCanvas also repaints it. If
			// allocation fails, bitmap stays null and nothing is copied on this pass.
			if (bitmap == null || bitmap.isRecycled()) {
				setupCanvas();
			}
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}

			super.onDraw(canvas);
		}
	}

	private void setupCanvas() {
		if (mCanvas == null) {
			mCanvas = new Canvas();
		}
		// The old bitmap is recycled before the new one is allocated, so two full-size buffers are
		// never held at once.
		if (bitmap != null) {
			bitmap.recycle();
		}
		try {
			// ARGB_8888 uses 4 bytes per pixel, so a 400×300 view needs 480,000 bytes.
			bitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
			// Tagging the bitmap with the screen density lets it be drawn without density scaling.
			bitmap.setDensity(getContext().getResources().getDisplayMetrics().densityDpi);
		} catch (OutOfMemoryError e) {
			// On failure, the method returns without painting; the null bitmap makes the next
			// onDraw try again.
			bitmap = null;
			System.gc();
			return;
		}
		mCanvas.setBitmap(bitmap);
		paint();
	}

	private final float getY1(int v, int m) {
		// Maps a value offset v over a range m onto the price band, with min1 at the bottom
		// (2*mHeight2) and max1 at 0. Example: mHeight2 80 and v/m = 60/120 give y = 80, the
		// midline. When m is 0, the float division gives an infinite or NaN coordinate.
		return 2 * mHeight2 * 1 * (1 - (float) v * 1 / m * 1);
	}

	private final float getY2(int v, int m) {
		// Maps v/m onto the volume band: 0 gives its bottom, mHeight1 + mHeight3 + mHeight2, and m
		// gives its top. With 160, 30 and 80, half the range lands at 230; the cast truncates.
		return (int) (mHeight1 + mHeight3 + mHeight2 - v * (mHeight2 * 1.0f / m));
	}

	private void paintTextCenterOfTheLine(String text, int x, int y) {
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		float fontHeight = fontMetrics.bottom - fontMetrics.top;
		// Centres the font box on y. Example: top -20 and bottom 5 give a baseline of y + 7.5, so
		// the box spans y - 12.5 to y + 12.5. It uses the shared paint field's current size and
		// alignment and always draws on mCanvas.
		float textBaseY = y + fontHeight / 2 - fontMetrics.bottom;
		mCanvas.drawText(text, x, textBaseY, paint);
	}

	private void paintText(Canvas iCanvas, Paint iPaint, String iContent, float iXPos, float iYPos, int iTextColor, float iTextSize,
			Align iTextAlign) {
		// Colour, size and alignment remain set on the passed paint after the call.
		iPaint.setColor(iTextColor);
		iPaint.setTextSize(iTextSize);
		iPaint.setTextAlign(iTextAlign);
		iCanvas.drawText(iContent, iXPos, iYPos, iPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
