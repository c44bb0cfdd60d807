/*
 * A non-null thread yields an empty bean; no fields are read.
 */
package com.elveza.gpad.news.bean;

import org.json.JSONObject;

/** The main post of an article's forum thread ("gbList"). */
public class GubaMainContentBean {
	public static GubaMainContentBean parse(JSONObject gbList) {
		return gbList == null ? null : new GubaMainContentBean();
	}
}
