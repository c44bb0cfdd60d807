/*
 * Base fragment that stores its host activity on attach; subclasses read it through mActivity,
 * which stays null until then.
 */
package com.elveza.android.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** Base of the app's fragments: keeps the activity it is attached to. */
public abstract class AbsFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
