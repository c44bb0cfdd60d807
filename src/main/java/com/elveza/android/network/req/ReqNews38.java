/*
 * Builds the body of request 38, which is then sent in a NewInfoRequest.
 */
package com.elveza.android.network.req;

import com.elveza.android.network.http.StructRequest;

import java.util.Vector;

/** Request 38 of the info server: the announcements and reports of several stocks, a page at a time. */
public class ReqNews38 {
	/** Body: byte type (0), short page (from 0), short n, the n codes (entry[0] of each stock). */
	public static StructRequest createNews38(int type, Vector<String[]> stocks, int page) {
		StructRequest r = new StructRequest(38);
		r.writeByte(type);
		r.writeShort(page);
		// The count comes before the codes so the server knows how many strings follow; only s[0]
		// of each entry is sent.
		r.writeShort(stocks.size());
		for (String[] s : stocks) {
			r.writeString(s[0]);
		}
		return r;
	}
}
