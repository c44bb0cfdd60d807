/*
 * Keeps two horizontal scrollers at the same offset. Each one, when its own offset changes,
 * scrolls its partner mOther to the same x. The partner's own onScrollChanged then finds the
 * offsets equal and stops, so the pair never loops.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The header's horizontal scroller over the right columns; its offset and the rows' (HorizontalScrollCoveredView) follow each other. */
public class HorizontalScrollCoverView extends HorizontalScrollView {
    /**
     * Package-private so HorizontalScrollCoveredView can set both sides of the link.
     */
    HorizontalScrollView mOther;

    public HorizontalScrollCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only x is copied; y is always set to 0.
        if (mOther != null && mOther.getScrollX() != l) {
            mOther.scrollTo(l, 0);
        }
    }
}
