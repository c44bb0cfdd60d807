/*
 * Records the most recent activity in two static slots: sParent here and
 * PadApplication.lastActivity. Both are set on create and resume, so the one in front wins. Each
 * is cleared on destroy only if it still points at this activity, so closing an older activity
 * never wipes a newer one's entry.
 */
package com.elveza.gpad.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elveza.android.tv.PadApplication;

/** Base activity: keeps the activity on screen for the fragments and dialogs that need it. */
public abstract class AbstractBaseActivity extends FragmentActivity {
    /**
     * Static, so it outlives any one activity; null after the recorded activity is destroyed.
     */
    private static FragmentActivity sParent;

    public static FragmentActivity getParentActivity() {
        return sParent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sParent = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sParent = this;
        PadApplication.lastActivity = this;
    }

    @Override
    protected void onDestroy() {
        if (sParent == this) {
            sParent = null;
        }
        if (PadApplication.lastActivity == this) {
            PadApplication.lastActivity = null;
        }
        super.onDestroy();
    }
}
