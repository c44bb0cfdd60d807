/*
 * Shows a small date label that follows the selected K-line bar. The owner sets a
 * KLineFragment.SharedData and calls locateDateView when the selection moves. That call shows or
 * hides the view, requests a redraw and sets the left margin from the bar width, index and offset
 * in the shared data. onDraw reads the date at mIndex plus offset in mData and paints it on a grey
 * rounded box, whose size onMeasure takes from the sample "20100101".
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.Drawer;

import com.elveza.android.tv.R;
import com.elveza.gpad.quote.fragment.KLineFragment;

public class DateView extends View{
    private float mTextWidth = 0;
    private float mTextHeight = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mGap = 0;
    private int marginLeft  = 0;

    public DateView(Context context) {
        super(context);
        init(context);
    }

    public DateView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private KLineFragment.SharedData sharedData;

    public void setSharedData(KLineFragment.SharedData sharedData) {
        this.sharedData = sharedData;
    }

    //初始化各个布局参数
    private void init(Context context) {
        // The view stays hidden until locateDateView finds a selected index.
        setVisibility(View.INVISIBLE);
        //获取资源对象
        Resources resource = getResources();
        // 纵坐标文字大小
        paint.setTextSize(resource.getDimension(R.dimen.indication_textsize));
        //获取文本的长度，用来决定x轴的起始位置
        marginLeft = (int) paint.measureText("99999.") + 3;
        int textsize = (int) resource.getDimension(R.dimen.daterow_textsize);
        paint.setTextSize(textsize);
        // 日期行高度
        int dateRowHeight = (int) resource.getDimension(R.dimen.daterow_height);
        // Half the space the date row leaves around the text, used later as the bottom margin; for
        // example a row of 30 and text of 20 give 5.
        mGap = (dateRowHeight - textsize) / 2;
        mTextWidth = paint.measureText("20100101");
        mTextHeight = paint.getTextSize();
    }


    //绘制日期
    private void paintDate(Canvas canvas) {
        //获取将要绘制的日期的数组
        int[][] data = sharedData.mData;
        int index = sharedData.mIndex;
        int offset = sharedData.offset;

        // Hides the view when there is no data or when the shifted index falls outside mData.
        if (data == null || index + offset > data.length - 1 || index + offset < 0) {
            setVisibility(View.INVISIBLE);
            return;
        }

        //得到最终的日期数字 20110405
        String date = data[index + offset][0] + "";

        //判断日期的格式化输出类型
        if (date.length() != 8) { //分钟线不带年
            date = Drawer.parseIntToTimeWithYear(data[index + offset][0]).substring(4);
        }
        //绘制日期
        paint.setColor(Color.GRAY);
        // The box is drawn at the measured size, with a corner radius of half the text height.
        canvas.drawRoundRect(new RectF(0,0,mTextWidth+2,mTextHeight+2),mTextHeight/2,mTextHeight/2,paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(date, 1, mTextHeight, paint);
    }

    //更新定位日期的位置
    public void locateDateView() {
        if ( sharedData == null) return;

        int index = sharedData.mIndex;
        if (index > -1) {
            Log.d(DateView.class.getSimpleName(),"index > -1");
            setVisibility(View.VISIBLE);
            //进行绘图
            invalidate();
            //设置dateview的位置
            int xx = sharedData.kLineWidth * index + sharedData.o;
            float x1 = xx - mTextWidth / 2 - 1;
            // Continuing the example with mTextWidth 80: x1 = 53 - 40 - 1 = 12 is not negative, so
            // it becomes 12 + marginLeft; a negative x1 is pinned to marginLeft instead.
            if (x1 < 0) {
                x1 = marginLeft;
            } else {
                x1 += marginLeft;
            }
            float x2 = xx + mTextWidth / 2 + 1;
            int width = sharedData.mScreenWidth - 1;
            // If the label would pass the last pixel column, it is moved left so that the box's
            // right edge lands on width.
            if (marginLeft + x2 > width) {
                x1 = width - mTextWidth - 2;
            }
            //得到该view的布局对象（相对布局）
            RelativeLayout.LayoutParams dateviewParams = (RelativeLayout.LayoutParams) getLayoutParams();
            dateviewParams.leftMargin = (int) x1;
            Log.d(DateView.class.getSimpleName(),"dateviewParams.leftMargin = " + dateviewParams.leftMargin);
            dateviewParams.bottomMargin = mGap;
            setLayoutParams(dateviewParams);
        } else {
            Log.d(DateView.class.getSimpleName(), "index == -1");
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the parent's measure specs and is fixed to the text box plus 2 px in
        // each direction.
        setMeasuredDimension((int) mTextWidth+2,(int) mTextHeight+2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paintDate(canvas);
    }
}
