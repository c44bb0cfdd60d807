/*
 * Holds the raw reply bytes unparsed; HttpManager and RespNews38 read them with StructResponse.
 */
package com.elveza.android.network.http;

/** The binary reply of the info server to a NewInfoRequest. */
public class NewInfoResponse implements ResponseInterface {
    private final byte[] data;

    public NewInfoResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
