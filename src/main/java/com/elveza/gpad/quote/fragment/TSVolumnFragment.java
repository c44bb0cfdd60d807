/*
 * Draws the latest trade rows of a stock on a plain custom view. show decodes each 5049 reply into
 * strings and colours, replacing the whole table. onDraw fits as many of the newest rows as the
 * height allows, under a gray header line.
 */
package com.elveza.gpad.quote.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import app.util.Drawer;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.view.controller.PanelFragment;
import com.elveza.android.tv.R;

/**
 * Trade details (成交明细) of the "stock" argument, the latest last: time, price (against the previous close) and volume
 * (red bought, green sold). Reply 5049: byte decLen, int previous close, short n, n x (int HHmm, int price, int volume, byte
 * direction 1 / 0 / -1).
 */
public class TSVolumnFragment extends PanelFragment {
    private static final String[] HEAD = { "时间", "价格", "现手" };
    /**
     * Empty until the first reply, so only the header draws and the still-null colors is never
     * read.
     */
    private String[][] rows = new String[0][];
    private int[][] colors;

    public TSVolumnFragment() {
        super(5049);
    }

    public void setBundle(Bundle bundle) {
        switchStock((Stock) bundle.getSerializable("stock"), true);
    }

    @Override
    protected View createView() {
        return new View(getActivity()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(getResources().getColor(R.color.min_back_color));
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setTextSize(getResources().getDimension(R.dimen.minline_textsize_right));
                float h = p.getTextSize() * 1.6f;
                int first = Math.max(0, rows.length + 1 - (int) (getHeight() / h));
                for (int i = first - 1; i < rows.length; i++) {
                    for (int j = 0; j < 3; j++) {
                        p.setColor(i < first ? Color.GRAY : colors[i][j]);
                        p.setTextAlign(j == 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                        // Time is left-aligned at 5 px; price and volume are right-aligned 5 px
                        // inside 60% and 100% of the width.
                        canvas.drawText(i < first ? HEAD[j] : rows[i][j], j == 0 ? 5 : getWidth() * (j == 1 ? 0.6f : 1f) - 5,
                                (i - first + 2) * h, p);
                    }
                }
            }
        };
    }

    @Override
    protected void show(StructResponse in) {
        int dec = in.readByte(), close = in.readInt(), n = in.readShort();
        String[][] r = new String[n][];
        int[][] c = new int[n][];
        for (int i = 0; i < n; i++) {
            int t = in.readInt(), price = in.readInt();
            // HHmm is split by 100, so 935 reads "09:35".
            r[i] = new String[] { String.format("%02d:%02d", t / 100, t % 100), Drawer.formatPrice(price, dec), String.valueOf(in.readInt()) };
            c[i] = new int[] { Color.LTGRAY, Drawer.getColor(price - close), Drawer.getColor((byte) in.readByte()) };
        }
        colors = c;
        rows = r;
    }
}
