/*
 * Base of single-request detail panels. The view is created, and the first request sent, in
 * onCreateView. show() parses each accepted reply from the block under mId, after which the view
 * is invalidated. autoSend only asks again while the network flag is up and the stock's market is
 * running, and switchStock asks at once for the new stock. The remaining StockDetailFragment
 * methods are no-op defaults.
 */
package com.elveza.android.stockdetail.view.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.Stock;
import com.elveza.android.global.TimeManager;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.network.net.EmNetHelper;
import com.elveza.android.stockdetail.bean.StockGroupPriceData;

/**
 * A detail panel with one view and one struct request for its "stock" argument (string code first), asked for when the view
 * is made, on switchStock, and on autoSend while the stock's market is open.
 */
public abstract class PanelFragment extends StockDetailFragment {
    protected Stock mStock;
    protected View mView;
    /**
     * Serves both as the request id and as the key for the reply block in getData.
     */
    private final int mId;
    /**
     * The newest request sent; replies to any older one are ignored.
     */
    private RequestInterface mLast;

    protected PanelFragment(int id) {
        mId = id;
    }

    protected abstract View createView();

    /** Shows the reply's body. */
    protected abstract void show(StructResponse in);

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The arguments must carry "stock", since every request writes its code.
        mStock = (Stock) args.getSerializable("stock");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = createView();
        // The view exists before the request goes out, so a reply always has a view to fill.
        request();
        return mView;
    }

    protected StructRequest req() {
        StructRequest r = new StructRequest(mId);
        // The code is always the body's first field; subclasses append theirs after it.
        r.writeString(mStock.getStockNum());
        return r;
    }

    protected void request() {
        send(req());
    }

    protected void send(StructRequest r) {
        // Every send replaces mLast, so a reply to a request made before a stock switch is
        // rejected by acceptResponse.
        addRequest(mLast = new CommonRequest(new StructRequest[] { r }, 0, true, false));
    }

    @Override
    public boolean acceptResponse(RequestInterface request) {
        return request == mLast;
    }

    @Override
    public void httpCompleted(ResponseInterface resp) {
        // A reply arriving after the view is gone is dropped.
        if (mView != null) {
            show(new StructResponse(((CommonResponse) resp).getData(mId)));
            mView.invalidate();
        }
    }

    @Override
    public void autoSend() {
        String code = mStock.getStockNum();
        // Chooses which market's hours to test. Codes starting "IX" or "QQZS|" pass the code minus
        // its first two characters, "HK" codes pass "HK", and all others use the default market.
        // No request is sent while the network flag is down.
        if (EmNetHelper.sHasInitNetwork && (code.startsWith("IX") || code.startsWith("QQZS|") ? TimeManager.isRunning(code.substring(2))
                : code.startsWith("HK") ? TimeManager.isRunning("HK") : TimeManager.isRunning())) {
            request();
        }
    }

    @Override
    public void switchStock(Stock stock, boolean repaint) {
        mStock = stock;
        // The repaint flag is not used; the request is always sent.
        request();
    }

    @Override
    public void setPriceBarDat(StockGroupPriceData priceData) {
    }

    @Override
    public void onSwitchView(int swithViewType, Bundle bundle) {
    }

    @Override
    public View getCurrentView() {
        return mView;
    }

    @Override
    public void clearCurrentViewData() {
    }

    @Override
    public boolean isLineShow() {
        return false;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
    }

    @Override
    public Bundle getViewData() {
        return null;
    }

    @Override
    public void setViewData(Bundle map) {
    }
}
