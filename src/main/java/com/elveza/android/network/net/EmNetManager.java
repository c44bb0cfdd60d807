/*
 * A lazily created singleton that runs each request as an HttpHandler on a pool of four threads
 * and tracks which listeners may still receive replies. Listeners are held weakly, so one that is
 * garbage collected stops receiving, and removeListener drops one at once. It also keeps the
 * server of each type chosen by NetworkSpeedMeasurement, which getServer prefers over
 * EmNetHelper's list.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.HttpListener;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.server.EmServerInfo;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's requests on worker threads and keeps the measured server of each type. */
public class EmNetManager {
    private static EmNetManager sInstance;
    /**
     * At most four requests run at once; later ones wait in the executor's queue in submission
     * order.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Weak keys drop a listener once nothing else refers to it. The map is synchronized because
     * callers, workers and the main thread all touch it.
     */
    private final Map<HttpListener, Boolean> listeners = Collections.synchronizedMap(new WeakHashMap<HttpListener, Boolean>());
    /**
     * Written by the measurement thread and read by request code, so it is synchronized.
     */
    private final Map<Integer, EmServerInfo> current = Collections.synchronizedMap(new java.util.HashMap<Integer, EmServerInfo>());

    public static synchronized EmNetManager getInstance() {
        if (sInstance == null) {
            sInstance = new EmNetManager();
        }
        return sInstance;
    }

    /** Queues the request; its reply reaches listener on the UI thread while the listener is registered. */
    public void addRequest(RequestInterface request, boolean async, HttpListener listener) {
        // Registering before execute means the posted result finds the listener unless it was
        // removed or collected in the meantime.
        listeners.put(listener, Boolean.TRUE);
        executor.execute(new HttpHandler(request, listener));
    }

    public void removeListener(HttpListener listener) {
        listeners.remove(listener);
    }

    public boolean isListening(HttpListener listener) {
        return listeners.containsKey(listener);
    }

    /** The fastest measured server of the type, or null before it has been measured. */
    public EmServerInfo getCurrentServerInfo(int type) {
        return current.get(type);
    }

    public void setCurrentServerInfo(int type, EmServerInfo info) {
        current.put(type, info);
    }

    /** The server requests of the type go to: the measured one, else the first of its list. */
    public EmServerInfo getServer(int type) {
        EmServerInfo info = current.get(type);
        // Before any measurement, or when no server of the type answered, this falls back to the
        // first entry of EmNetHelper.getServers.
        return info != null ? info : EmNetHelper.getServers(type)[0];
    }
}
