/*
 * Builds a bean from one JSON object in a static parse. Six strings come through optString, then
 * the images and links arrays become lists of small public holder objects, each kept in reply
 * order.
 */
package com.elveza.gpad.news.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A normal article ("newsContent.re"); strings are "" and lists empty when absent. */
public class NewsContentBean {
	private String title = "", showtime = "", source = "", body = "", simtitle = "", smallimage = "";
	private final ArrayList<Images> images = new ArrayList<Images>();
	private final ArrayList<Links> links = new ArrayList<Links>();

	/**
	 * One picture of the article; src is empty when the entry has none.
	 */
	public static class Images {
		public String src;
	}

	/** A link in the body: the text that gets the link, and its target. */
	public static class Links {
		public String text, url;
	}

	public static NewsContentBean parse(JSONObject re) {
		NewsContentBean b = new NewsContentBean();
		if (re == null) return b;
		b.title = re.optString("title");
		b.showtime = re.optString("showtime");
		b.source = re.optString("source");
		b.body = re.optString("body");
		b.simtitle = re.optString("simtitle");
		b.smallimage = re.optString("smallimage");
		JSONArray a = re.optJSONArray("images");
		// A missing or non-array "images" leaves the list empty instead of failing.
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so later entries still parse.
			if (o == null) continue;
			Images m = new Images();
			m.src = o.optString("src");
			b.images.add(m);
		}
		a = re.optJSONArray("links");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o == null) continue;
			Links l = new Links();
			l.text = o.optString("text");
			l.url = o.optString("url");
			b.links.add(l);
		}
		return b;
	}

	public String getTitle() { return title; }
	public String getShowtime() { return showtime; }
	public String getSource() { return source; }
	public String getBody() { return body; }
	public String getSimtitle() { return simtitle; }
	public String getSmallimage() { return smallimage; }
	/**
	 * Returns the bean's own list, not a copy, so a caller's changes alter the bean.
	 */
	public ArrayList<Images> getImages() { return images; }
	public ArrayList<Links> getLinks() { return links; }
}
