/*
 * Holds the state that the 5028 ranking lists share: the window of rows asked for and shown, the
 * sort field and direction, and a timer thread. startAutoSend runs a thread that wakes every 10 s
 * and calls autoSend while needAutoSend holds. stopAutoSend ends it; subclasses start it in
 * onResume and stop it in onPause. The request window starts empty until mCacheDataCount is set.
 */
package com.elveza.gpad.ui.fragment;

import android.widget.Toast;

import com.elveza.android.global.TimeManager;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.gpad.ui.TableView;

/** Base of the 5028 ranking lists: the table, its sort and window, and the refresh every 10 s. */
public abstract class FragmentMarketBase extends HttpListenerFragment {
    protected TableView mTableView;
    /** 0 descending, 1 ascending. */
    protected byte sortType;
    /**
     * A field id sent as the sort key; subclasses take it from their own table per column.
     */
    protected int sortIndex;
    /** First row of the rows shown, first row and count asked, rows of the whole list, rows of one page (0 until measured). */
    protected int mItemStartPosition, mRequestPosition, mRequestCount, mTotalCount, mCacheDataCount;
    /**
     * Static, so every list reuses one toast and new text replaces the old instead of queueing.
     */
    protected static Toast sToast;
    /**
     * Volatile so the timer thread sees at once that stopAutoSend cleared or replaced it.
     */
    private volatile Thread mAutoThread;

    protected abstract void autoSend();

    protected abstract boolean needAutoSend();

    protected void startAutoSend() {
        // Stops any earlier thread first, so only one timer runs.
        stopAutoSend();
        mAutoThread = new Thread() {
            public void run() {
                try {
                    // Each thread loops only while it is still the current one; an old thread left
                    // after stop or restart exits at its next check.
                    while (mAutoThread == this) {
                        // The first send comes 10 s after the start, not at once.
                        sleep(10000);
                        // Checked again after the sleep, since stopAutoSend may have run
                        // meanwhile; autoSend then runs on this background thread.
                        if (mAutoThread == this && needAutoSend()) {
                            autoSend();
                        }
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        mAutoThread.start();
    }

    protected void stopAutoSend() {
        if (mAutoThread != null) {
            mAutoThread.interrupt();
            mAutoThread = null;
        }
    }

    protected boolean CheckNeedRefreshData() {
        // True only once the network is set up and TimeManager reports the market running; the HK
        // variant asks for "HK".
        return EmNetHelper.sHasInitNetwork && TimeManager.isRunning();
    }

    protected boolean CheckHKNeedRefreshData() {
        return EmNetHelper.sHasInitNetwork && TimeManager.isRunning("HK");
    }

    /** A new sort starts again at row 0, and the table goes back to its top with the new rows. */
    protected void resetTableViewVerticleScroller() {
        mRequestPosition = 0;
        // mCacheDataCount is 0 until a subclass sets it, so a reset before then asks for 0 rows.
        mRequestCount = mCacheDataCount;
        mTableView.setNeedResetVerticlePosition(true);
    }
}
