/*
 * Base fragment that sends requests through the shared EmNetManager, with itself as the listener.
 * It can show a modal progress dialog while they run. Replies arrive in httpCompleted, and
 * exception only closes the dialog. Dialog changes are posted to the activity's UI thread, so they
 * may be called from any thread. onDestroy unregisters the listener before the dialog is closed.
 */
package com.elveza.android.ui.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetManager;

/** A fragment that sends requests and gets their replies (httpCompleted) or failures (exception) on the UI thread. */
public abstract class HttpListenerFragment extends AbsFragment implements HttpListener {
    protected boolean requestSuccess = false;
    private ProgressDialog mProgress;

    public void addRequest(RequestInterface request) {
        EmNetManager.getInstance().addRequest(request, true, this);
    }

    public boolean acceptResponse(RequestInterface request) {
        // Accepts every reply; a subclass may override this to filter replies by request.
        return true;
    }

    public abstract void httpCompleted(ResponseInterface resp);

    public void exception(Exception e, HttpHandler handler) {
        closeProgress();
    }

    protected void startProgress() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    // The null check keeps a second call from opening a second dialog. isAdded
                    // skips the call once the fragment has left its activity.
                    if (mProgress == null && isAdded()) {
                        // The dialog is indeterminate and cancelable (the two true arguments).
                        mProgress = ProgressDialog.show(mActivity, null, "正在加载...", true, true);
                    }
                }
            });
        }
    }

    public void closeProgress() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (mProgress != null) {
                        mProgress.dismiss();
                        // Cleared so the next startProgress can open a new dialog.
                        mProgress = null;
                    }
                }
            });
        }
    }

    protected void failProgress(String msg) {
        closeProgress();
        // A null message only closes the dialog, with no toast.
        if (mActivity != null && msg != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first, so no later reply reaches a fragment that is being destroyed.
        EmNetManager.getInstance().removeListener(this);
        closeProgress();
        super.onDestroy();
    }
}
