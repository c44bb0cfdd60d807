/*
 * Supplies row views for a two-part stock table: a left part with name and code, and a right part
 * whose layout, column count, text and colors all come from a pluggable Argument. Each right-side
 * render stores the stock under its code in previousStocks. The next render of that code compares
 * each cell's content against the stored one to highlight changed cells. While mReset is true,
 * which is its starting value, that highlight is off and every background is 0.
 */
package com.elveza.gpad.adapter.stocktable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.Drawer;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.network.util.Logger;
import com.elveza.android.tv.PadApplication;
import com.elveza.android.tv.R;
import com.elveza.gpad.ui.TableView;

import java.util.Hashtable;
import java.util.List;

public class ChooseStockListAdapter extends TableView.TableAdapter {
    private final LayoutInflater mInflater;
    private boolean mReset = true;// 选股的时候第一次进行处理
    private Argument mArgument;
    private final String SHANGHAI = "SH";
    private final String SHENZHEN = "SZ";
    /**
     * Last rendered stock per code, keyed by the full code including its prefix.
     */
    private Hashtable<String, PadStockInfo> previousStocks;

    public ChooseStockListAdapter(Context context, List<?> topRowList,
            List<?> sectionRowList) {
        super(topRowList, sectionRowList);
        previousStocks = new Hashtable<String, PadStockInfo>();
        mInflater = LayoutInflater.from(context);
    }

    public ChooseStockListAdapter(Context context, List<?> topRowList,
            List<?> sectionRowList, Argument argument) {
        this(context, topRowList, sectionRowList);
        mArgument = argument;
    }

    public void setReset(boolean flag) {
        this.mReset = flag;
    }

    public void setArgument(Argument arg) {
        mArgument = arg;
    }

    /**
     * Describes the right part: getColIds must hold at least getCount view ids present in the
     * inflated layout, and col runs from 0 to getCount minus 1.
     */
    public static interface Argument {
        public int getLayoutId();

        public int getCount();

        public int[] getColIds();

        public String getContent(PadStockInfo data, int row, int col);

        public int getColor(PadStockInfo data, int row, int col);

    }

    @Override
    public View getLeftView(List tableData, int row, View view,
            ViewGroup parent) {
        if (view == null) {
            view = mInflater.inflate(R.layout.leftpartrow, parent, false);
        }
        PadStockInfo c = (PadStockInfo) super.getItem(tableData, row);
        TextView txtName = (TextView) view.findViewById(R.id.name);
        TextView txtCode = (TextView) view.findViewById(R.id.code);
        String code = c.getCode();
        String name = c.getName();
        // The code carries its market prefix, as the self-stock list keeps it.
        String id = code;
        boolean contains = PadApplication.getMyApp().vecFreeStockHasStock(id);
        // Name is yellow when the code is in the app's self-stock list, white otherwise.
        txtName.setTextColor(contains ? 0xFFFFFF00 : 0xFFFFFFFF);
        txtName.setText(Drawer.formatStockName(name, false));
        // Shows the code without its first two characters, so a code SZ123456 appears as 123456.
        txtCode.setText(code.substring(2));
        return view;
    }

    private boolean compareTag(Object tag, int layoutId) {
        // True only when the tag is an Integer equal to layoutId.
        return tag != null && tag instanceof Integer
                && ((Integer) tag).intValue() == layoutId;
    }

    @Override
    public View getRightView(List tableData, int row, View view,
            ViewGroup parent) {
        // Without an Argument no row can be built, so null is returned.
        if (mArgument == null) {
            Logger.e("mArgument is null");
            return null;
        }
        PadStockInfo c = (PadStockInfo) super.getItem(tableData, row);
        int layoutId = mArgument.getLayoutId();
        // The tag records which layout a recycled view came from, so a view from a different
        // layout is inflated anew and tagged.
        if (view == null || !compareTag(view.getTag(), layoutId)) {
            view = mInflater.inflate(layoutId, parent, false);
            view.setTag(layoutId);
        }
        for (int i = 0; i < mArgument.getCount(); i++) {
            TextView txt = (TextView) view.findViewById(mArgument.getColIds()[i]);
            String content = mArgument.getContent(c, row, i);
            txt.setText(content);
            txt.setTextColor(mArgument.getColor(c, row, i));
            txt.setBackgroundColor(mReset ? 0 : getBackGroundColor(c.getCode(), content, row, i));
        }
        // Stored after drawing, so the comparison in the loop above sees the previous render and
        // not this one.
        previousStocks.put(c.getCode(), c);
        return view;
    }
    
    /**
     * Returns 0xFF00006A when the cell text differs from what Argument gives for the stored stock
     * at the same row and column, else 0. A code seen for the first time gets 0.
     */
    public int getBackGroundColor(String stockId, String content, int row,int col) {
        PadStockInfo previousStock = previousStocks.get(stockId);
        if (previousStock != null) {
            String previousContent = mArgument.getContent(previousStock, row,
                    col);
            return !content.equals(previousContent) ? 0xFF00006A : 0;
        } else {
            return 0;
        }
    }
}
