/*
 * The partner scroller that holds the link to a HorizontalScrollCoverView, so that either one
 * scrolling moves the other.
 */
package com.elveza.gpad.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The right rows' horizontal scroller, paired with the header's (setConver). */
public class HorizontalScrollCoveredView extends HorizontalScrollCoverView {
    public HorizontalScrollCoveredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets both directions at once; without the back link, scrolling this view would not move the
     * cover.
     */
    public void setConver(HorizontalScrollCoverView cover) {
        mOther = cover;
        cover.mOther = this;
    }
}
