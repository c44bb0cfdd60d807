/*
 * Draws a ten-row grid of quote labels and values from a Package5048 set through set5048, with the
 * same fields as the lower section of BaojiaView but no order levels. onDraw sizes the text once
 * in initParam. When a pack is present it runs drawText and drawValue, both starting from y = 0
 * with the same step, so labels and values share baselines. setIncome switches the earnings and PE
 * labels to a TTM suffix.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.tv.R;

public class BkPankouView extends View {
    private Package5048 pack;
    private Paint paint;
    private float textHeight;
    private float lineMargin;
    private float marginLeft;
    /**
     * Set by setIncome; drawText reads it and then clears it.
     */
    private boolean IsGanggu = false;

    private String[] baojiaTitleLeft	= {"最高","今开","总手","均价","涨停","内盘","收益(季度)","PE(动)","股本","总值"};
    private String[] baojiaTitleRight	= {"最低","换手","金额","量比","跌停","外盘","净资产","市盈率","流通","流值"};

    public void set5048(Package5048 pack) {
        this.pack = pack;
    }

    public void setIncome(boolean b) {
        this.IsGanggu = b;
    }

    public BkPankouView(Context context){
        super(context);
    }

    private void initParam(){
        if(textHeight > 0 ) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.zhishu_pankou_textsize));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Row height is the font's top-to-descent span rounded up, then scaled to 75%.
        textHeight = (float) Math.ceil(fm.descent - fm.top) * 0.75f;
        // Ten rows with eleven gaps; for example height 440 and textHeight 20 give (440 - 200) /
        // 11 ≈ 21.8.
        lineMargin = (getHeight() - textHeight * 10) / 11;
        // The margin scales with width at 4 px per 280 px, so a 560 px view gets 8.
        marginLeft = (float)getWidth() / 280 * 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initParam();

        canvas.drawColor(getResources().getColor(R.color.min_back_color));
        paint.setColor(getResources().getColor(R.color.xy_min_frame_out));

        if(pack != null) {
            float y = 0;
            drawText(y, canvas);
            drawValue(y, canvas);
        }

    }

    private void drawText(float y, Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);

        String seasonHZ = "";

        // Both branches write into the field array itself, not a copy, so the label text they
        // produce carries over to later draws.
        if(IsGanggu){
            seasonHZ = "(TTM)";
            baojiaTitleLeft[6] = baojiaTitleLeft[6].replace("(季度)", seasonHZ);
            baojiaTitleLeft[7] = baojiaTitleLeft[7].replace("(动)",seasonHZ);
            // Clearing the flag here makes each setIncome(true) apply to a single drawText pass.
            IsGanggu = false;
        }else{
            if("1".equals(pack.getSeason())){
                seasonHZ = "(一)";
            }else if("2".equals(pack.getSeason())){
                seasonHZ = "(二)";
            }else if("3".equals(pack.getSeason())){
                seasonHZ = "(三)";
            }else if("4".equals(pack.getSeason())){
                seasonHZ = "(四)";
            }
            baojiaTitleLeft[6] = baojiaTitleLeft[6].replace("(季度)", seasonHZ);
        }

        for(int i=0;i<baojiaTitleLeft.length;i++){
            y+=textHeight;
            y+= lineMargin;

            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            canvas.drawText(baojiaTitleLeft[i], marginLeft, y, paint);
            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            canvas.drawText(baojiaTitleRight[i], getWidth()/2 + marginLeft, y, paint);
        }
    }

    private void drawValue(float y, Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);
        int[] colorLeft,colorRight;
        String[] valueLeft,valueRight;
        if(pack != null){
            colorLeft = new int[]{pack.getMaxPriceColor(),pack.getOpenPriceColor(),-1,pack.getAvgPriceColor(),pack.getUpStopPriceColor(),pack.getInVolColor(),-1,-1,-1,-1};
            // Unlike in BaojiaView, the amount field on the right takes its colour from
            // getTotalMoneyColor.
            colorRight = new int[]{pack.getMinPriceColor(),-1,pack.getTotalMoneyColor(),-1,pack.getDownStopPriceColor(),pack.getOutVolColor(),-1,-1,-1,-1};
            valueLeft = new String[]{pack.getMaxPrice(),pack.getOpenPrice(),pack.getTotalCount(),pack.getAvgPrice(),pack.getUpStopPrice(),pack.getInVol(),pack.getGains(),pack.getPE(),pack.getZongguben(),pack.getZongshizhi()};
            valueRight = new String[]{pack.getMinPrice(),pack.getChangeHand(),pack.getTotalMoney(),pack.getLB(),pack.getDownStopPrice(),pack.getOutVol(),pack.getMoneyPerStock(),pack.getPEStatic(),pack.getLiutongguben(),pack.getLiuTongShiZhi()};
            for(int i=0;i<baojiaTitleLeft.length;i++){
                y+=textHeight;
                y+= lineMargin;

                paint.setColor(PankouView.getColor(colorLeft[i]));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(valueLeft[i], getWidth()/2 - marginLeft, y, paint);
                paint.setColor(PankouView.getColor(colorRight[i]));
                canvas.drawText(valueRight[i], getWidth() - marginLeft, y, paint);
            }
        }
    }
}
