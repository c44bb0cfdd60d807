/*
 * Builds request 21 as a StructRequest and reads its NewInfoResponse into NewsPackage21 items.
 * Each NewsPackage21 constructor consumes its own item from the shared StructResponse in turn.
 */
package com.elveza.android.network.manager;

import com.elveza.android.network.bean.NewsPackage21;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.List;

/** Request 21 of the info server: a stock's news, announcements or reports, a page at a time. */
public class HttpManager {
	/** Body: code, byte type (0 news, 1 announcements, 2 reports), short page (from 1), short count. */
	public static StructRequest createReqNews21(String code, int type, int page, int count) {
		StructRequest r = new StructRequest(21);
		// Field order must match what the server reads: string, byte, short, short.
		r.writeString(code);
		r.writeByte(type);
		r.writeShort(page);
		r.writeShort(count);
		return r;
	}

	/** Reply: short n, then n items (see NewsPackage21); null without a reply. */
	public static List<NewsPackage21> getNewsPackage21(NewInfoResponse resp, Object extra) {
		if (resp == null) {
			return null;
		}
		StructResponse in = new StructResponse(resp.getData());
		List<NewsPackage21> list = new ArrayList<NewsPackage21>();
		// Items must be read in order because each one advances in. A missing or negative count
		// gives an empty list, not null.
		for (int n = in.readShort(); n > 0; n--) {
			list.add(new NewsPackage21(in));
		}
		return list;
	}
}
