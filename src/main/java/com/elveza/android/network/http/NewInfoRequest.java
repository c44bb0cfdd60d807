/*
 * Wraps a StructRequest for the info server. The constructor copies its body and id, and send
 * posts the body through HttpHandler.fetch to EmNetHelper.getInfoServer and wraps the reply bytes
 * in a NewInfoResponse.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.EmNetHelper;

import java.io.IOException;

/** One struct request to the info (news) server, posted to /info?type=TYPE&id=ID. */
public class NewInfoRequest implements RequestInterface {
    private final byte[] body;
    private final int id;
    private final int type;

    public NewInfoRequest(StructRequest request, int type) {
        // The body is copied now, so the StructRequest may be released with cloese afterwards.
        this.body = request.getBytes();
        this.id = request.getId();
        this.type = type;
    }

    @Override
    public ResponseInterface send() throws IOException {
        return new NewInfoResponse(HttpHandler.fetch("http://" + EmNetHelper.getInfoServer() + "/info?type=" + type + "&id=" + id, body));
    }
}
