/*
 * Base for activities that send requests through EmNetManager with themselves as listener. It
 * accepts every reply by default, closes its loading dialog on an exception, and unregisters
 * itself and closes the dialog in onDestroy before the activity goes. startProgress and
 * closeProgress share one dialog field, so at most one dialog is open.
 */
package com.elveza.gpad.ui.base;

import android.app.ProgressDialog;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.net.EmNetManager;

/** An activity that sends requests and gets their replies in httpCompleted on the UI thread. */
public abstract class HttpListenerActivity extends AbstractBaseActivity implements HttpListener {
    private ProgressDialog mProgress;

    protected void addRequest(RequestInterface request) {
        EmNetManager.getInstance().addRequest(request, true, this);
    }

    /**
     * Accepts every reply by default; subclasses narrow this to their own requests.
     */
    public boolean acceptResponse(RequestInterface request) {
        return true;
    }

    public abstract void httpCompleted(ResponseInterface result);

    public void exception(Exception e, HttpHandler handler) {
        closeProgress();
    }

    protected void startProgress() {
        // No second dialog while one is open, and none once the activity is finishing. The last
        // true makes it cancelable.
        if (mProgress == null && !isFinishing()) {
            mProgress = ProgressDialog.show(this, null, "正在加载...", true, true);
        }
    }

    public void closeProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            // Cleared so the next startProgress can open a fresh dialog.
            mProgress = null;
        }
    }

    protected void quitApp() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so the listener entry goes before the activity
        // itself is torn down.
        EmNetManager.getInstance().removeListener(this);
        closeProgress();
        super.onDestroy();
    }
}
