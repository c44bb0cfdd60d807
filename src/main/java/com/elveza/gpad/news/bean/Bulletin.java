/*
 * Parses a JSON reply into a list of carousel items. Each item keeps only the news id, short title
 * and image address, read with optString, so missing keys give empty strings.
 */
package com.elveza.gpad.news.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** A headline with picture of the list-top carousel. */
public class Bulletin {
	private String newsid, simtitle, image;

	/** Items of "LivesList" as in the news lists; null when "rc" is not 1, empty when it does not parse. */
	public static ArrayList<Bulletin> parse(String json) {
		ArrayList<Bulletin> list = new ArrayList<Bulletin>();
		try {
			JSONObject jo = new JSONObject(json);
			// A reply without "rc" counts as 1 and is read.
			if (jo.optInt("rc", 1) != 1) return null;
			JSONArray a = jo.getJSONArray("LivesList");
			// Items are added as they parse, so a bad entry stops the loop and keeps the items
			// before it.
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				Bulletin b = new Bulletin();
				b.newsid = o.optString("newsid");
				b.simtitle = o.optString("simtitle");
				b.image = o.optString("image");
				list.add(b);
			}
		} catch (Exception e) {
		}
		return list;
	}

	public String getNewsid() { return newsid; }
	public String getSimTitle() { return simtitle; }
	public String getImage() { return image; }
}
