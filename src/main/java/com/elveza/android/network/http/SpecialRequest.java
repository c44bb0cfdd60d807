/*
 * Fetches a URL by GET through HttpHandler.fetch and decodes the reply with encoding into a
 * SpecialResponse that carries msg_id back.
 */
package com.elveza.android.network.http;

import java.io.IOException;

/** A plain HTTP GET of a text URL; msg_id comes back in the SpecialResponse. */
public class SpecialRequest implements RequestInterface {
    public int msg_id;
    public String encoding = "utf-8";
    private final String url;

    public SpecialRequest(String url) {
        this.url = url == null || url.contains("://") ? url : "http://" + url;
    }

    public SpecialRequest(String url, boolean noCache, boolean gzip) {
        this(url);
    }

    @Override
    public ResponseInterface send() throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        return new SpecialResponse(msg_id, new String(HttpHandler.fetch(url, null), encoding));
    }
}
