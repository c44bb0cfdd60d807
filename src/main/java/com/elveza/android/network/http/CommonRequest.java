/*
 * Serialises the struct requests once, in the constructor, into a length-prefixed body, and posts
 * that same body to the quote server of its type on each send. send resolves the server address at
 * call time, so a resend can reach a different server.
 */
package com.elveza.android.network.http;

import com.elveza.android.network.net.EmNetManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Several struct requests in one POST to the quote server of the first one's type.
 * Body: int count, then per struct int id, int length, bytes; the reply has the same layout.
 */
public class CommonRequest implements RequestInterface {
    private final byte[] body;
    private final int serverType;

    public CommonRequest(StructRequest[] requests, int priority, boolean needAccept, boolean showProgress) {
        // The type is taken from the first request only; CommResps groups by type, so all of its
        // requests match. An empty array falls back to type 1.
        serverType = requests.length > 0 ? requests[0].getServerType() : 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // The count comes first, then each struct's id, length and bytes. Two structs of 3 and
            // 5 bytes give 4 + (8+3) + (8+5) = 28 bytes.
            out.writeInt(requests.length);
            for (StructRequest r : requests) {
                byte[] b = r.getBytes();
                out.writeInt(r.getId());
                out.writeInt(b.length);
                out.write(b);
            }
        } catch (IOException e) { }
        body = bytes.toByteArray();
    }

    public int getServerType() {
        return serverType;
    }

    @Override
    public ResponseInterface send() throws IOException {
        // Looked up on every send, not at construction.
        String server = EmNetManager.getInstance().getServer(serverType).getAddressAndPort();
        return new CommonResponse(HttpHandler.fetch("http://" + server + "/quote", body));
    }
}
