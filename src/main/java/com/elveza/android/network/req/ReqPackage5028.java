/*
 * Writes the body of request 5028 in a fixed order: range, sort field, sort direction, window
 * start and size, then a field count followed by that many one-byte field ids.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

/** Builds request 5028 (a ranking list) in the layout of FragmentHuShBK.createHSBKReq5028, all sector types. */
public class ReqPackage5028 {
    public static StructRequest createPadHomeRankingRateReq(byte listRange, int sortField, byte sortType, int start, int count, int[] fields) {
        StructRequest r = new StructRequest(5028);
        r.setServerType((byte) 1);
        r.writeByte(listRange);
        r.writeShort(sortField);
        r.writeByte(sortType);
        r.writeShort(start);
        r.writeShort(count);
        r.writeByte(0);
        // Field ids are written as one byte each, and RespPackage5028 reads the id list back from
        // the reply.
        r.writeByte(fields.length);
        for (int f : fields) {
            r.writeByte(f);
        }
        r.writeByte(0);
        return r;
    }
}
