/*
 * Splits a reply into struct payloads keyed by id. The constructor reads an int count, then for
 * each struct an int id, an int length and that many bytes, and getData looks a payload up
 * afterwards.
 */
package com.elveza.android.network.http;

import java.util.HashMap;
import java.util.Map;

/** The reply to a CommonRequest, split by struct id. */
public class CommonResponse implements ResponseInterface {
    private final Map<Integer, byte[]> data = new HashMap<Integer, byte[]>();

    public CommonResponse(byte[] reply) {
        StructResponse in = new StructResponse(reply);
        // A later struct with the same id replaces an earlier one, and a count of zero or less
        // leaves the map empty.
        for (int i = in.readInt(); i > 0; i--) {
            int id = in.readInt();
            data.put(id, in.readBytes(in.readInt()));
        }
    }

    /** The payload of the struct with this id, or null when the reply has none. */
    public byte[] getData(int id) {
        return data.get(id);
    }
}
