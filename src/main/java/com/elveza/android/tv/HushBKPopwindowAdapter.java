/*
 * Supplies one focusable text row per string of the given list for a popup list. Each row gets its
 * own click handler, which forwards the click to the listener passed in. The row's position is
 * given as both the position and the id.
 */
package com.elveza.android.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of the sector-type popup; a row is focusable and clicking it reports the choice to the listener. */
public class HushBKPopwindowAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mItems;
    private final AdapterView.OnItemClickListener mListener;

    public HushBKPopwindowAdapter(Context context, List<String> items, AdapterView.OnItemClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A recycled row is reused as it comes. The inflated layout's root must be a TextView, or
        // the cast throws.
        TextView v = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.ui_setting_item_layout2, parent, false));
        v.setText(mItems.get(position));
        v.setFocusable(true);
        v.setBackgroundResource(R.drawable.selector_rectangle_focusable);
        // A new handler is set on every bind, so a recycled row reports the position it shows now,
        // not the one it was made for. The parent is cast to AdapterView, so this adapter must be
        // set on one.
        v.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mListener.onItemClick((AdapterView<?>) parent, view, position, position);
            }
        });
        return v;
    }
}
