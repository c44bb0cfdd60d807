/*
 * Base of the minute-chart views. Subclasses draw the chart in paint(); onDraw here only adds the
 * touch cursor on top. setViewData swaps in new data, hides the cursor, repaints and invalidates.
 * setLine maps a touch x to a minute slot, and onDraw turns that slot into a vertical line, a
 * horizontal line at its price, and a "HH:MM price" label. ViewData parses reply 5040 into
 * per-minute rows of price, running average and volume, with a price range centred on the previous
 * close.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util.Drawer;

import com.elveza.android.network.http.StructResponse;
import com.elveza.android.tv.R;

/** Base of the minute-chart views: size, off-screen canvas, margins, the chart data, and the touch cursor drawn over the chart. */
public abstract class AbsMinView extends View {
    protected int mWidth, mHeight;
    protected float mHeight2, mHeight3;
    protected Canvas mCanvas;
    protected Paint mPaint = new Paint();
    protected Bitmap bitmap, upArrow, downArrow;
    protected ViewData viewData = new ViewData();
    private final Paint linePaint = new Paint();
    private final int margin;
    /**
     * The cursor's slot index, where -1 means hidden.
     */
    private int line = -1;

    public AbsMinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        // Both side margins are the width of "00000.00%" plus 4 px, so a price or rate label fits
        // beside the chart.
        margin = (int) linePaint.measureText("00000.00%") + 4;
    }

    public int getMarginLeft() {
        return margin;
    }

    public int getMarginRight() {
        return margin;
    }

    public abstract void paint();

    public void setViewData(ViewData data) {
        viewData = data;
        // A new data set always hides the cursor, since its old slot may no longer exist.
        line = -1;
        paint();
        invalidate();
    }

    public boolean isLineShow() {
        return line >= 0;
    }

    /** Puts the cursor on the minute under x; x < 0 hides it. */
    public void setLine(float x) {
        // Slots are spread over data.length, the full day or days, but clamped to the received
        // length. For example, width 600, margin 50 and 241 slots map x = 300 to (249 * 241 / 500)
        // = slot 120.
        line = x < 0 || viewData.length == 0 ? -1
                : Math.min(viewData.length - 1, Math.max(0, (int) ((x - margin - 1) * viewData.data.length / (mWidth - 2 * margin))));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (line >= 0) {
            int p = viewData.data[line][1];
            float x = (mWidth - 2 * margin) * line / viewData.data.length + margin + 1;
            // Maps the price between min1 at the bottom and max1 at the top over 2 * mHeight2
            // pixels.
            float y = 2 * mHeight2 * (1 - (float) (p - viewData.min1) / (viewData.max1 - viewData.min1));
            canvas.drawLine(x, 0, x, mHeight - mHeight3, linePaint);
            canvas.drawLine(margin, y, mWidth - margin, y, linePaint);
            int t = line % 241;
            // Turns the slot into minutes after midnight. Slot 0 gives 570 (09:30), slot 120 gives
            // 690 (11:30), and slot 121 gives 781 (13:01), skipping the lunch break. Each later
            // day repeats this through line % 241.
            t = t <= 120 ? 570 + t : 660 + t;
            // p is divided by 10 to undo the extra digit that the constructor multiplies in.
            canvas.drawText(String.format("%02d:%02d  %s", t / 60, t % 60, Drawer.formatPrice(p / 10, viewData.decLen)), margin + 2,
                    linePaint.getTextSize(), linePaint);
        }
    }

    /**
     * A minute chart: per slot [1] price and [2] average price (scaled by 10^(decLen+1)), [3] volume in hands, [4] open
     * interest; prices scaled symmetric around the previous close, from reply 5040.
     */
    public static class ViewData {
        public boolean isFullScreen = true, needShowJJ, needPaintMinute = true, needPaintAvgLine = true, needPaintChiCangLine,
                checkAmountWhenDrawMinLine, isGcOrR, isQuanqiu;
        public int type, length, decLen = 2, max1, min1, max2, min2, max3, min3;
        public int[][] data;
        public String[] upPrices = new String[2], upRates = new String[2], downPrices = new String[2], downRates = new String[2];
        public String startTime = "09:30", centerTime = "11:30/13:00", endTime = "15:00";
        public String[][] iBuyAndSaleArray, detailData;
        public int[] bynsale;
        public int[][] detailColor;
        private int open, close;

        public ViewData() {
        }

        /** Reply 5040: byte decLen, int previous close, int open, short n, n x (int price, int volume); 241 slots a day. */
        public ViewData(StructResponse in, int days) {
            decLen = in.readByte();
            close = in.readInt();
            open = in.readInt();
            length = in.readShort();
            // The array holds at least 241 slots a day, so the x spacing covers the whole period
            // even before the data reaches it. The rows past length stay zero.
            data = new int[Math.max(length, 241 * days)][5];
            long sum = 0, vol = 0;
            int d = 1;
            for (int i = 0; i < length; i++) {
                int[] m = data[i];
                if (i % 241 == 0) {
                    // Resets at each day's first slot, so the average is per day.
                    sum = vol = 0;
                }
                // Prices get one extra digit, so the integer average keeps a tenth of a price
                // step.
                m[1] = in.readInt() * 10;
                m[3] = in.readInt();
                sum += (long) m[1] * m[3];
                vol += m[3];
                // This is the volume-weighted average. While there is no volume yet, it equals the
                // price.
                m[2] = vol == 0 ? m[1] : (int) (sum / vol);
                // d is the largest distance of price or average from the previous close, at least
                // 1. For example, close 1000 (10000 scaled) and a high of 10150 give d = 150, so
                // max1 = 10150 and min1 = 9850, an even range that keeps max1 above min1.
                d = Math.max(d, Math.max(Math.abs(m[1] - close * 10), Math.abs(m[2] - close * 10)));
                // max2 is the largest minute volume.
                max2 = Math.max(max2, m[3]);
            }
            max1 = close * 10 + d;
            min1 = close * 10 - d;
            if (days > 1) {
                // A multi-day chart has no single midday time label.
                centerTime = "";
            }
        }

        public int getOpenPrice() {
            return open;
        }

        public int getClosePrice() {
            return close;
        }
    }
}
