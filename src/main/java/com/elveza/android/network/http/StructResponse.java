/*
 * Reads a reply sequentially from a byte array, in the order its fields were written. When data
 * runs out, every reader returns 0, an empty string or zero-filled bytes instead of throwing, so a
 * short reply yields default values rather than an error.
 */
package com.elveza.android.network.http;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads a binary reply in the order StructRequest writes: big-endian, strings as short count and UTF-8. */
public class StructResponse {
    private final DataInputStream in;

    public StructResponse(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
    }

    public int readByte() {
        // Unsigned, so the range is 0 to 255: a byte 0xFF gives 255.
        try { return in.readUnsignedByte(); } catch (IOException e) { return 0; }
    }

    public int readShort() {
        // Signed, unlike readByte: 0xFFFF gives -1.
        try { return in.readShort(); } catch (IOException e) { return 0; }
    }

    public int readInt() {
        try { return in.readInt(); } catch (IOException e) { return 0; }
    }

    public long readLong() {
        try { return in.readLong(); } catch (IOException e) { return 0; }
    }

    public String readString() {
        try {
            // The count is read unsigned. A count beyond the remaining bytes makes readFully fail,
            // and the result is an empty string.
            byte[] b = new byte[in.readUnsignedShort()];
            in.readFully(b);
            return new String(b, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public byte[] readBytes(int n) {
        byte[] b = new byte[n];
        // On a short read the rest of b stays zero; the array always has length n.
        try { in.readFully(b); } catch (IOException e) { }
        return b;
    }

    public int available() {
        try { return in.available(); } catch (IOException e) { return 0; }
    }
}
