/*
 * Parses a JSON reply document into writer and text pairs that FloorListAdapter shows.
 */
package com.cynono.android.guba.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A forum reply to an article: its writer and text. */
public class GubaArticleReplyData {
	public String user, text;

	/** The replies of "re" in a gbList object; empty when there are none. */
	public static ArrayList<GubaArticleReplyData> parse(String json) {
		ArrayList<GubaArticleReplyData> list = new ArrayList<GubaArticleReplyData>();
		try {
			JSONArray a = new JSONObject(json).optJSONArray("re");
			// The a != null check in the loop condition makes a missing "re" array yield an empty
			// list.
			for (int i = 0; a != null && i < a.length(); i++) {
				GubaArticleReplyData d = new GubaArticleReplyData();
				d.user = a.getJSONObject(i).optString("reply_user");
				d.text = a.getJSONObject(i).optString("reply_text");
				list.add(d);
			}
		} catch (Exception e) {
		}
		// Malformed JSON is swallowed above, so callers always get a list, holding any replies
		// read before the error.
		return list;
	}
}
