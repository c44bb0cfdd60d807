/*
 * Runs a RequestInterface on an EmNetManager worker thread and posts the outcome to the main
 * looper. There the listener is called only if EmNetManager still has it registered. A successful
 * send goes to httpCompleted when the listener also accepts the request, and any exception goes to
 * exception, with I/O failures wrapped under the TIMEOUT message. fetch is the shared blocking
 * HTTP call the requests use.
 */
package com.elveza.android.network.http;

import android.os.Handler;
import android.os.Looper;

import com.elveza.android.network.net.EmNetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Runs one request off the UI thread and hands its reply or failure to the listener on the UI thread. */
public class HttpHandler implements Runnable {
    /**
     * Message of the IOException that wraps every I/O failure of send, so listeners get one text
     * for timeouts, refused connections and non-200 replies alike.
     */
    public static final String TIMEOUT = "网络连接超时...";
    /**
     * Both outcomes are posted through this one Handler, so listener callbacks always run on the
     * UI thread.
     */
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private final RequestInterface request;
    private final HttpListener listener;

    public HttpHandler(RequestInterface request, HttpListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public RequestInterface getRequest() {
        return request;
    }

    @Override
    public void run() {
        try {
            // Blocks this worker thread for the whole request; nothing touches the listener until
            // the result is posted.
            final ResponseInterface response = request.send();
            sMain.post(new Runnable() {
                public void run() {
                    // Checked at delivery, not at queueing, so a listener removed with
                    // removeListener while the request ran gets nothing.
                    if (EmNetManager.getInstance().isListening(listener) && listener.acceptResponse(request)) {
                        listener.httpCompleted(response);
                    }
                }
            });
        } catch (Exception e) {
            // Only IOExceptions are wrapped; other exceptions, such as a RuntimeException thrown
            // inside send, reach the listener unchanged.
            final Exception failure = e instanceof IOException ? new IOException(TIMEOUT, e) : e;
            sMain.post(new Runnable() {
                public void run() {
                    // Failures skip acceptResponse; the handler itself is passed so the listener
                    // can reach the request through getRequest.
                    if (EmNetManager.getInstance().isListening(listener)) {
                        listener.exception(failure, HttpHandler.this);
                    }
                }
            });
        }
    }

    /** GETs the URL, or POSTs body when there is one, through Connector; the reply's bytes. */
    public static byte[] fetch(String url, byte[] body) throws IOException {
        HttpURLConnection conn = Connector.openConnection(new URL(url));
        // Connect timeout 10 s and read timeout 15 s; either expiry throws SocketTimeoutException,
        // which is an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            // A body turns on output, which makes HttpURLConnection send a POST; null keeps it a
            // GET.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Any status but 200, including other 2xx codes, is treated as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read returns -1 at end of stream, gathering the whole reply in memory.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }
}
