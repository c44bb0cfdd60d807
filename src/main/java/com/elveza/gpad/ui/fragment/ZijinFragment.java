/*
 * Shows the 资金 tab as a custom view that paints a table of order-size flows from a 5047 reply.
 * show() parses the reply into a 5x2 array of inflow and outflow and adds the 主力 row. It then
 * publishes the array through the flow field, and onDraw reads that field. Until the first reply
 * arrives, onDraw paints only the background.
 */
package com.elveza.gpad.ui.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.util.Drawer;

import com.elveza.android.network.bean.Package5048;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.stockdetail.view.controller.PanelFragment;
import com.elveza.android.tv.R;

/**
 * The index's money flow (资金 tab): inflow, outflow and net of 超大单, 大单, 中单 and 小单, and of the main force (主力, the
 * first two). Reply 5047: 4 x (long inflow, long outflow) in yuan.
 */
public class ZijinFragment extends PanelFragment {
    /**
     * Both arrays start with an empty string, so row 0 is the header row and column 0 is the
     * row-label column. Their lengths (6 and 4) set the size of the painted grid.
     */
    private static final String[] ROWS = { "", "超大单", "大单", "中单", "小单", "主力" }, HEAD = { "", "流入", "流出", "净额" };
    /**
     * Holds null until show() has run. Otherwise it is five rows of {inflow, outflow}, in ROWS
     * order without the header.
     */
    private long[][] flow;

    public ZijinFragment() {
        super(5047);
    }

    @Override
    protected View createView() {
        return new View(getActivity()) {
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(getResources().getColor(R.color.min_back_color));
                if (flow == null) {
                    return;
                }
                Paint p = new Paint();
                p.setAntiAlias(true);
                p.setTextSize(getResources().getDimension(R.dimen.zhishu_pankou_textsize));
                p.setTextAlign(Paint.Align.RIGHT);
                // The height is split into seven bands for six text rows, so the last row's
                // baseline sits one band above the bottom edge. The width is split into the four
                // HEAD columns.
                float h = getHeight() / 7f, w = getWidth() / 4f;
                for (int i = 0; i < ROWS.length; i++) {
                    for (int j = 0; j < HEAD.length; j++) {
                        // Net is inflow minus outflow of the data row. For example, 500 in and 800
                        // out gives -300. The header row uses 0 because it has no data row.
                        long net = i == 0 ? 0 : flow[i - 1][0] - flow[i - 1][1];
                        // Header and label cells take the frame colour. For data cells,
                        // Drawer.getColor gets 1 for the inflow column, -1 for the outflow column,
                        // and the net itself for the net column, so only net changes colour with
                        // its sign.
                        p.setColor(i == 0 || j == 0 ? getResources().getColor(R.color.xy_min_frame_out)
                                : Drawer.getColor(j == 1 ? 1 : j == 2 ? -1 : net));
                        // Text is right-aligned, so x is the column's right edge inset by 4 px. y
                        // is the bottom of band i+1. Amounts go through Package5048.unit.
                        canvas.drawText(i == 0 ? HEAD[j] : j == 0 ? ROWS[i] : Package5048.unit(j == 3 ? net : flow[i - 1][j - 1]),
                                (j + 1) * w - 4, (i + 1) * h, p);
                    }
                }
            }
        };
    }

    @Override
    protected void show(StructResponse in) {
        // A fresh array is filled before it is assigned, so onDraw never sees a partly read reply.
        long[][] f = new long[5][2];
        for (int i = 0; i < 8; i++) {
            // The eight longs arrive as pairs. i/2 picks the row and i%2 picks inflow (0) or
            // outflow (1). For example, i=5 lands in f[2][1], the outflow of 中单.
            f[i / 2][i % 2] = in.readLong();
        }
        // Row 4 (主力) is not read from the reply. It is the sum of rows 0 and 1 (超大单 + 大单), taken
        // separately for inflow and outflow.
        f[4][0] = f[0][0] + f[1][0];
        f[4][1] = f[0][1] + f[1][1];
        flow = f;
    }
}
