/*
 * Builds the message-centre GET requests as SpecialRequests to URL plus a path. Each is tagged
 * with msg_id 31 or 32, so the listener can tell the two replies apart in SpecialResponse.
 */
package com.elveza.android.network.req;

import android.net.Uri;

import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.SpecialRequest;

/** The message centre's requests: unread counts (31) and the device registration (32). */
public class ReqMsgNotReadCnt {
	public static final String URL = "http://msg.example/msg/";

	public static RequestInterface creatNotReadCntReq(String uid) {
		// Uri.encode escapes the uid, so characters such as & or spaces cannot break the query.
		return request(31, "notreadcnt?uid=" + Uri.encode(uid));
	}

	public static RequestInterface setNotificationStatus(String deviceId, String uid, String deviceInfo) {
		return request(32, "device?deviceid=" + Uri.encode(deviceId) + "&uid=" + Uri.encode(uid) + "&info=" + Uri.encode(deviceInfo));
	}

	private static RequestInterface request(int msgId, String path) {
		SpecialRequest request = new SpecialRequest(URL + path);
		request.msg_id = msgId;
		return request;
	}
}
