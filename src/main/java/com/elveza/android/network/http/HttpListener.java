/*
 * Callbacks that HttpHandler calls on the main looper; acceptResponse lets a listener drop a reply
 * before httpCompleted.
 */
package com.elveza.android.network.http;

/** Who receives the replies of the requests it hands to EmNetManager, on the UI thread. */
public interface HttpListener {
    boolean acceptResponse(RequestInterface request);

    void httpCompleted(ResponseInterface response);

    void exception(Exception e, HttpHandler handler);
}
