/*
 * Lists inside a TableLayout share one Scroller that stores the horizontal offset. On each move
 * event a list computes the new offset from the finger's travel, clamps it, and scrolls the
 * layout2 part of every visible row of all the owner's child lists to it. init must be called
 * before any touch event, since onTouchEvent uses both fields.
 */
package com.cynono.android.ui.optableview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import com.elveza.android.tv.R;

/** A list of a TableLayout: a sideways drag moves the shared Scroller and the right parts of every row of both lists. */
public class ScrollListView extends ListView {
    private Scroller mScroller;
    private TableLayout mOwner;
    private float mLastX;

    public ScrollListView(Context context) {
        super(context);
    }

    public void init(Scroller scroller, TableLayout owner) {
        mScroller = scroller;
        mOwner = owner;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // With no rows, or no child inside layout2, the range is 0, so nothing scrolls.
            View right = getChildCount() > 0 ? getChildAt(0).findViewById(R.id.layout2) : null;
            // The first visible row sets the range: how much wider the first child of its layout2
            // is than layout2 itself.
            int max = right == null || ((ViewGroup) right).getChildCount() == 0 ? 0
                    : Math.max(0, ((ViewGroup) right).getChildAt(0).getWidth() - right.getWidth());
            // Dragging left adds to the offset: offset 40, last x 300 and x 280 give 60, which is
            // then clamped into 0..max.
            int x = Math.min(max, Math.max(0, mScroller.getFinalX() + (int) (mLastX - e.getX())));
            // The Scroller's final x serves as the stored offset, so all lists read the same
            // value.
            mScroller.setFinalX(x);
            for (int i = 0; i < mOwner.getChildCount(); i++) {
                // Every child of the owner is taken as a list whose rows each hold a layout2.
                ViewGroup list = (ViewGroup) mOwner.getChildAt(i);
                for (int j = 0; j < list.getChildCount(); j++) {
                    list.getChildAt(j).findViewById(R.id.layout2).scrollTo(x, 0);
                }
            }
        }
        // Recorded on every event, including the down event, so the first move measures from the
        // touch point.
        mLastX = e.getX();
        // The event still goes to ListView, so vertical scrolling and clicks keep working.
        return super.onTouchEvent(e);
    }
}
