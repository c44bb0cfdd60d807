/*
 * Turns raw scroll events into callbacks fired once scrolling has paused. Every scroll change
 * re-posts mStopped 100 ms ahead, so it runs only after 100 ms without movement; it then reports
 * the offset and, if the offset lies within mTopRange of the top or mBottomRange of the bottom,
 * which end. onLayout compares the child's height with the last one seen and calls the change
 * listener when it differs. The range setters must be called for the end checks to mean anything,
 * since both ranges start at 0.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The table's vertical scroller: tells when scrolling stops inside the top or bottom progress-bar row, and when its content changes size. */
public class FeelEndScrollView extends ScrollView {
    public interface OnReachEndListener {
        void onReachEnd(int whichEnd);
    }

    public interface OnChangeListener {
        boolean onChange();
    }

    public interface OnScrolledListener {
        void onFinish(int y);
    }

    private OnReachEndListener mReachEnd;
    private OnChangeListener mChange;
    private OnScrolledListener mScrolled;
    /**
     * Both ranges are in pixels; mContentHeight is the child height seen at the last layout, 0
     * with no child.
     */
    private int mTopRange, mBottomRange, mContentHeight;
    private final Runnable mStopped = new Runnable() {
        public void run() {
            if (mScrolled != null) {
                mScrolled.onFinish(getScrollY());
            }
            // The top is tested first, so content short enough to be near both ends reports 0.
            if (mReachEnd != null && (isOnTop() || isOnBottom())) {
                mReachEnd.onReachEnd(isOnTop() ? 0 : 1);
            }
        }
    };

    public FeelEndScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnReachEndListener(OnReachEndListener l) { mReachEnd = l; }
    public void setOnChangeListener(OnChangeListener l) { mChange = l; }
    public void setOnScrolledListener(OnScrolledListener l) { mScrolled = l; }
    public void setTopRange(int px) { mTopRange = px; }
    public void setBottomRange(int px) { mBottomRange = px; }

    public boolean isOnTop() {
        // With mTopRange 50, offset 49 counts as top and 50 does not; with mTopRange 0 this is
        // never true.
        return getScrollY() < mTopRange;
    }

    public boolean isOnBottom() {
        // Child 2000 px, view 800 px, range 60: the bottom zone starts above offset 1140.
        return getChildCount() > 0 && getScrollY() > getChildAt(0).getHeight() - getHeight() - mBottomRange;
    }

    public void resetPosition() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Cancelling before re-posting keeps a single pending mStopped, so a fling reports once,
        // 100 ms after its last step.
        removeCallbacks(mStopped);
        postDelayed(mStopped, 100);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
        if (h != mContentHeight) {
            mContentHeight = h;
            if (mChange != null) {
                // The boolean that onChange returns is ignored here.
                mChange.onChange();
            }
        }
    }
}
