/*
 * Draws a stock quote panel from a BaojiaViewData set through setData: five sell and five buy
 * price levels, then ten rows of paired quote fields with labels. onDraw sizes the text once in
 * initParam. Only when the data holds a Package5048 does it run paintWuDang, which returns the
 * baseline of its last row. drawText and drawValue both start from that baseline and step by the
 * same textHeight plus lineMargin, so each label lands on the same baseline as its value.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.stockdetail.bean.BaojiaViewData;
import com.elveza.android.tv.R;

public class BaojiaView extends View {
    private float textHeight;
    private Paint paint;
    private String[] sellTitle = {"卖五","卖四","卖三","卖二","卖一"};
    private String[] buyTitle = {"买一","买二","买三","买四","买五"};
    private Paint linePaint;
    private String[] baojiaTitleLeft	= {"最高","今开","总手","均价","涨停","内盘","收益(季度)","PE(动)","股本","总值"};
    private String[] baojiaTitleRight	= {"最低","换手","金额","量比","跌停","外盘","净资产","市盈率","流通","流值"};
    /**
     * Starts as an empty BaojiaViewData so onDraw has an object to query before setData is called;
     * setData replaces it without invalidating, so the caller has to trigger the redraw.
     */
    private BaojiaViewData data = new BaojiaViewData();
    private float lineMargin;
    private float marginLeft;
    public BaojiaView(Context context) {
        super(context);
        linePaint = new Paint();
    }

    public void setData(BaojiaViewData _data){
        data = _data;
    }

    private void initParam(){
        // textHeight doubles as the done flag: once it is positive the paint, spacing and margin
        // are kept, so later size changes do not rescale them.
        if(textHeight > 0) {
            return;
        }
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.minline_textsize_left));
        paint.measureText("");
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Row height is the font's top-to-descent span rounded up, then scaled to 70%.
        textHeight = (float)Math.ceil(fm.descent-fm.top) * 0.7f;

        // Twenty rows (ten order levels plus ten field rows) share the height with 21 equal gaps;
        // for example height 840 and textHeight 20 give (840 - 400) / 21 ≈ 20.95 per gap.
        lineMargin = (getHeight()-textHeight*20)/21;
        marginLeft = 15;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initParam();

        canvas.drawColor(getResources().getColor(R.color.min_back_color));
        paint.setColor(getResources().getColor(R.color.xy_min_frame_out));

        // Without a Package5048 only the background is painted.
        Package5048 pack = data.getPack5048();
        if(pack != null) {
            float y = paintWuDang(canvas);
            drawText(y, canvas);
            drawValue(y, canvas);
        }

    }

    private float paintWuDang(Canvas canvas) {
        float x,y=0;
        y=0;
        // Prices are right-aligned at the centre plus half the width of "99.99", so a
        // five-character price sits about centred; volumes are right-aligned to the right margin.
        x = getWidth()/2 + paint.measureText("99.99")/2;
        // Rows 0 to 4 of iBuyAndSaleArray and bynsale hold the sell levels in sellTitle order;
        // column 0 is the price and column 1 the volume.
        for(int i=0;i<sellTitle.length;i++){
            y+= lineMargin;
            y+=textHeight;

            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(sellTitle[i], marginLeft, y, paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setColor(PankouView.getColor(data.bynsale[i]));
            canvas.drawText(data.iBuyAndSaleArray[i][0],x,y,paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(data.iBuyAndSaleArray[i][1],getWidth()-marginLeft,y,paint);
        }
        linePaint.setColor(Color.BLACK);
        // The divider sits half a gap plus 2 px below the last sell baseline, between the sell and
        // buy groups.
        canvas.drawLine(0,y+lineMargin/2+2,getWidth(),y+lineMargin/2+2,linePaint);
        for(int i=0;i<buyTitle.length;i++){
            y+= lineMargin;
            y+=textHeight;

            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(buyTitle[i],marginLeft,y,paint);

            paint.setTextAlign(Paint.Align.RIGHT);
            // Buy levels use rows 5 to 9 of the same arrays, so both arrays need at least ten
            // rows.
            paint.setColor(PankouView.getColor(data.bynsale[i+5]));
            canvas.drawText(data.iBuyAndSaleArray[i+5][0], x, y, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(data.iBuyAndSaleArray[i+5][1], getWidth() - marginLeft, y, paint);
        }
        linePaint.setColor(Color.BLACK);
        canvas.drawLine(0,y+lineMargin/2+2,getWidth(),y+lineMargin/2+2,linePaint);
        // Baseline of the last buy row; the field rows continue from here.
        return y;
    }

    private void drawText(float y, Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);

        String seasonHZ = "";
        Package5048 pack = data.getPack5048();

        // Only the strings "1" to "4" map to a quarter label; any other value, including null,
        // leaves seasonHZ empty.
        if("1".equals(pack.getSeason())){
            seasonHZ = "(一)";
        }else if("2".equals(pack.getSeason())){
            seasonHZ = "(二)";
        }else if("3".equals(pack.getSeason())){
            seasonHZ = "(三)";
        }else if("4".equals(pack.getSeason())){
            seasonHZ = "(四)";
        }
        // A copy takes the season, so each draw shows the current one. A season outside "1" to "4"
        // turns the label into plain "收益".
        String[] baojiaTitleLeft = this.baojiaTitleLeft.clone();
        baojiaTitleLeft[6] = baojiaTitleLeft[6].replace("(季度)", seasonHZ);

        for(int i=0;i<baojiaTitleLeft.length;i++){
            y+=textHeight;
            y+= lineMargin;

            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            canvas.drawText(baojiaTitleLeft[i], marginLeft, y, paint);
            paint.setColor(getResources().getColor(R.color.xy_min_frame_out));
            // Right-column labels start just past the horizontal centre, using the same margin as
            // the left column.
            canvas.drawText(baojiaTitleRight[i], getWidth()/2 + marginLeft, y, paint);
        }
    }

    private void drawValue(float y, Canvas canvas) {
        paint.setTextAlign(Paint.Align.LEFT);
        Package5048 pack = data.getPack5048();
        int[] colorLeft;
        int[] colorRight;
        String[] valueLeft;
        String[] valueRight;
        if(pack != null){
            // Colour codes line up index by index with the value arrays and the titles; -1 marks
            // rows whose colour is not taken from the pack.
            colorLeft = new int[]{pack.getMaxPriceColor(),pack.getOpenPriceColor(),-1,pack.getAvgPriceColor(),pack.getUpStopPriceColor(),pack.getInVolColor(),-1,-1,-1,-1};
            colorRight = new int[]{pack.getMinPriceColor(),-1,-1,-1,pack.getDownStopPriceColor(),pack.getOutVolColor(),-1,-1,-1,-1};
            valueLeft = new String[]{pack.getMaxPrice(),pack.getOpenPrice(),pack.getTotalCount(),pack.getAvgPrice(),pack.getUpStopPrice(),pack.getInVol(),pack.getGains(),pack.getPE(),pack.getZongguben(),pack.getZongshizhi()};
            valueRight = new String[]{pack.getMinPrice(),pack.getChangeHand(),pack.getTotalMoney(),pack.getLB(),pack.getDownStopPrice(),pack.getOutVol(),pack.getMoneyPerStock(),pack.getPEStatic(),pack.getLiutongguben(),pack.getLiuTongShiZhi()};
            for(int i=0;i<baojiaTitleLeft.length;i++){
                y+=textHeight;
                y+= lineMargin;

                paint.setColor(PankouView.getColor(colorLeft[i]));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Left values end at the centre minus the margin and right values at the right
                // edge minus the margin, so each value follows its label in the same half.
                canvas.drawText(valueLeft[i], getWidth()/2 - marginLeft, y, paint);
                paint.setColor(PankouView.getColor(colorRight[i]));
                canvas.drawText(valueRight[i], getWidth() - marginLeft, y, paint);
            }
        }
    }
}
