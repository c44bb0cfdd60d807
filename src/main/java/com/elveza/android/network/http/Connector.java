/*
 * Parses EmNetHelper.sServerAddress as host:port and opens HttpURLConnections that go through it
 * as an HTTP proxy. HttpHandler.fetch calls openConnection for every request.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.EmNetHelper;

import org.apache.http.HttpHost;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/** Opens every connection of the app through the proxy that EmNetHelper.sServerAddress names. */
public class Connector {

    public static HttpHost getProxy() {
        // The address must have the form host:port, for example "h:9000" gives host h and port
        // 9000; without a colon, a[1] throws.
        String[] a = EmNetHelper.sServerAddress.split(":");
        return new HttpHost(a[0], Integer.parseInt(a[1]));
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        HttpHost p = getProxy();
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(p.getHostName(), p.getPort()));
        return (HttpURLConnection) url.openConnection(proxy);
    }
}
