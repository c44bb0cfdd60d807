/*
 * Holds one forum post and builds it from a JSON object with optString and optInt, so missing keys
 * become "" or 0 rather than errors.
 */
package com.cynono.android.guba.model;

import org.json.JSONObject;

/** A forum (股吧) post as the forum server lists it. */
public class GubaArticle {
	public String id, title, user, time;
	public int click, reply;
	public boolean top;

	public static GubaArticle parse(JSONObject o) {
		GubaArticle a = new GubaArticle();
		a.id = o.optString("id");
		a.title = o.optString("title");
		a.user = o.optString("user");
		a.time = o.optString("time");
		a.click = o.optInt("click");
		a.reply = o.optInt("reply");
		// Only top equal to 1 marks a pinned post; 0, a missing key or any other value does not.
		a.top = o.optInt("top") == 1;
		return a;
	}
}
