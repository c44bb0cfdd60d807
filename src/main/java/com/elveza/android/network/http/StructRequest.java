/*
 * Builds a request body by appending big-endian fields to an in-memory stream in call order, and
 * getBytes copies what has been written so far. Callers such as HttpManager, ReqNews38 and
 * ReqPackage5028 must write fields in exactly the order the server reads them.
 */
package com.elveza.android.network.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One binary request of the quote and info servers: an id, the server type it goes to and a
 * big-endian body. Strings are written as a short byte count and UTF-8 bytes.
 */
public class StructRequest {
    private final int id;
    /**
     * Defaults to 1; ReqPackage5028 sets it again explicitly.
     */
    private byte serverType = 1;
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);

    public StructRequest(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public byte getServerType() {
        return serverType;
    }

    public void setServerType(byte type) {
        serverType = type;
    }

    public void writeByte(int v) {
        // Writing to a ByteArrayOutputStream does not fail, so the IOException is swallowed.
        // writeByte keeps only the low 8 bits and writeShort the low 16.
        try { out.writeByte(v); } catch (IOException e) { }
    }

    public void writeShort(int v) {
        try { out.writeShort(v); } catch (IOException e) { }
    }

    public void writeInt(int v) {
        try { out.writeInt(v); } catch (IOException e) { }
    }

    public void writeString(String s) {
        try {
            // Null is written as an empty string, a count of 0 and no bytes. The count is of UTF-8
            // bytes, not characters: "é" takes 2.
            byte[] b = (s == null ? "" : s).getBytes("UTF-8");
            out.writeShort(b.length);
            out.write(b);
        } catch (IOException e) { }
    }

    public byte[] getBytes() {
        // After cloese the body is gone, and this returns an empty array.
        return bytes == null ? new byte[0] : bytes.toByteArray();
    }

    /** Releases the body; the requests that carry it have copied it already. */
    public void cloese() {
        bytes = null;
        out = null;
    }
}
