/*
 * The single step a request needs: send runs on a worker thread and blocks for its I/O.
 */
package com.elveza.android.network.http;

import java.io.IOException;

/** A request that EmNetManager runs off the UI thread; send() does its I/O and gives the reply. */
public interface RequestInterface {
    ResponseInterface send() throws IOException;
}
