/*
 * Requests the page for the "stock" argument each time the view is created. acceptResponse keeps
 * only replies to that request; httpCompleted puts the page into the WebView, and exception puts
 * the error text there. getUrl is the hook F10Fragment overrides to choose another address.
 */
package com.elveza.gpad.quote.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.SpecialRequest;
import com.elveza.android.network.http.SpecialResponse;
import com.elveza.android.ui.fragment.HttpListenerFragment;
import com.elveza.android.util.URLConfigration;

/** The stock's F9 page (URLConfigration.F9_URL), fetched through the network layer and shown in a WebView. */
public class F9Fragment extends HttpListenerFragment {
	private WebView mWebView;
	private String mUrl;
	private RequestInterface mRequest;

	/**
	 * Merges into the existing arguments, so setArguments must have run first.
	 */
	public void setUIArguments(Bundle bundle) {
		getArguments().putAll(bundle);
	}

	String getUrl(Stock stock) {
		return String.format(URLConfigration.F9_URL, stock.getStockNum(), System.currentTimeMillis());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(inflater.getContext());
		mUrl = getUrl((Stock) getArguments().getSerializable("stock"));
		addRequest(mRequest = new SpecialRequest(mUrl));
		return mWebView;
	}

	@Override
	public boolean acceptResponse(RequestInterface request) {
		// Identity check: only the request sent by the latest onCreateView is answered here.
		return request == mRequest;
	}

	@Override
	public void httpCompleted(ResponseInterface resp) {
		// The request URL serves as the base, so relative links and images in the page resolve
		// against it.
		mWebView.loadDataWithBaseURL(mUrl, ((SpecialResponse) resp).content, "text/html", "utf-8", null);
	}

	@Override
	public void exception(Exception e, HttpHandler handler) {
		super.exception(e, handler);
		mWebView.loadDataWithBaseURL(mUrl, e.getMessage(), "text/plain", "utf-8", null);
	}
}
