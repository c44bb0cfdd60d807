/*
 * Parses the reply to request 38 from a NewInfoResponse into LandMineInfo items, each of which
 * reads its own fields from the shared StructResponse.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.NewInfoResponse;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructResponse;

import java.util.ArrayList;
import java.util.List;

/** Reads the reply to request 38. */
public class RespNews38 {
	/** Reply: short n, then n items (see LandMineInfo); null when it is no such reply or holds none. */
	public static List<LandMineInfo> getNewsPackage38(ResponseInterface resp) {
		if (!(resp instanceof NewInfoResponse)) {
			return null;
		}
		StructResponse in = new StructResponse(((NewInfoResponse) resp).getData());
		List<LandMineInfo> list = new ArrayList<LandMineInfo>();
		for (int n = in.readShort(); n > 0; n--) {
			list.add(new LandMineInfo(in));
		}
		// An empty list becomes null, unlike HttpManager.getNewsPackage21, so callers need to test
		// only for null.
		return list.isEmpty() ? null : list;
	}
}
