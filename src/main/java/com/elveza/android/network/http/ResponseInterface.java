package com.elveza.android.network.http;

/** A reply handed to HttpListener.httpCompleted. */
public interface ResponseInterface {
}
