/*
 * Copies six string fields from a JSON object into a bean through a static parse. optString turns
 * every missing key into an empty string, and a null object returns a bean with all fields at
 * their empty defaults.
 */
package com.elveza.gpad.news.bean;

import org.json.JSONObject;

/** A flash-news item ("digestContent.re"); strings are "" when absent. */
public class DigestContentBean {
	private String title = "", showtime = "", editor_name = "", type = "", digest = "", image = "";

	public static DigestContentBean parse(JSONObject re) {
		DigestContentBean b = new DigestContentBean();
		if (re == null) return b;
		b.title = re.optString("title");
		b.showtime = re.optString("showtime");
		b.editor_name = re.optString("editor_name");
		b.type = re.optString("type");
		b.digest = re.optString("digest");
		b.image = re.optString("image");
		return b;
	}

	public String getTitle() { return title; }
	public String getShowtime() { return showtime; }
	public String getEditor_name() { return editor_name; }
	public String getType() { return type; }
	public String getDigest() { return digest; }
	public String getImage() { return image; }
}
