/*
 * Parses a JSON news-list response into beans and reads its paging fields. Each reader accepts the
 * response only when a top-level "rc" equals 1. getMinId and getAllCount read single top-level
 * values, while parse builds one bean per object in the "LivesList" array. Every field starts as
 * an empty string, so a key that is absent from an entry reads back as "" and never as null.
 * getContent picks the text to display from digest or simtitle.
 */
package com.elveza.gpad.news.bean;

import com.cynono.android.util.StrUtils;
import com.cynono.android.util.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoBean implements Serializable {

	private String id = "";
	private String newsid = "";
	private String simtitle = "";
	private String simdigest = "";
	private String digest = "";
	private String image = "";
	private String showtime = "";
	private String ordertime = "";
	private String newstype = "";
	private String type = "";
	private String titlestyle = "";

	/**
	 * Returns "MinID" only when rc is present and equals 1. A missing rc, a non-1 rc, a missing
	 * MinID or text that does not parse as JSON all give "".
	 */
	public static String getMinId(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			String str = "";
			if (jo.has("rc")) {
				if (jo.getInt("rc") != 1) {
					return "";
				} else if(jo.has("MinID")){
					str = jo.getString("MinID");
				}
			}
			return str;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Reads AllCount as a string and converts it to an int. It returns 0 when rc is missing or not
	 * 1, when AllCount is absent, or when the value or the whole text fails to parse.
	 */
	public static int getAllCount(String content) {
		try {
			JSONObject jo = new JSONObject(content);
			if (jo.has("rc")) {
				if (jo.getInt("rc") != 1) {
					return 0;
				}else if(jo.has("AllCount")){
					return Integer.valueOf(jo.getString("AllCount"));
				}
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Returns null only when rc is present and not 1. Otherwise it returns a list, which is empty
	 * when there are no entries.
	 */
	public static ArrayList<NewsInfoBean> parse(String content) {
			Logger.i("response.content:" + content);
			ArrayList<NewsInfoBean> mArray = new ArrayList<NewsInfoBean>();
			try {
				JSONObject jo = new JSONObject(content);
				if (jo.has("rc")) {
					if (jo.getInt("rc") != 1) {
						return null;
					}
				}else if(jo.has("AllCount")){
					Integer.valueOf(jo.getString("AllCount"));
				}
				// If "LivesList" is absent, get throws a JSONException, which is caught below, and
				// the list built so far is returned.
				JSONArray jsonArray = (JSONArray) jo.get("LivesList");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject o = (JSONObject) jsonArray.get(i);
					// Each key is copied only when present, so any missing key leaves that field
					// as "".
					NewsInfoBean info = new NewsInfoBean();
					if(o.has("id")){
						info.setId(o.getString("id"));
					}
					if(o.has("newsid")){
						info.setNewsid(o.getString("newsid"));
					}
					if(o.has("simdigest")){
						info.setSimdigest(o.getString("simdigest"));
					}
					if(o.has("digest")){
						info.setDigest(o.getString("digest"));
					}
					if(o.has("simtitle")){
						info.setSimtitle(o.getString("simtitle"));
					}
					if(o.has("image")){
						info.setImage(o.getString("image"));
					}
					if(o.has("showtime")){
						info.setShowtime(o.getString("showtime"));
					}
					if(o.has("ordertime")){
						info.setOrdertime(o.getString("ordertime"));
					}
					if(o.has("newstype")){
						info.setNewstype(o.getString("newstype"));
					}
					if(o.has("type")){
						info.setType(o.getString("type"));
					}
					if(o.has("titlestyle")){
						info.setTitlestyle(o.getString("titlestyle"));
					}
					mArray.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return mArray;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getSimdigest() {
		return simdigest;
	}

	public void setSimdigest(String simdigest) {
		this.simdigest = simdigest;
	}

	public String getSimtitle() {
		return simtitle;
	}

	public void setSimtitle(String simtitle) {
		this.simtitle = simtitle;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getShowtime() {
		return showtime;
	}

	public void setShowtime(String showtime) {
		this.showtime = showtime;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	/**
	 * Uses digest, or simtitle when StrUtils.isNotEmpty rejects the digest, then turns each "<br
	 * />" into a newline. For example, digest "" and simtitle "A<br />B" give "A\nB".
	 */
	public String getContent() {
		String c = this.getDigest();
		if (!StrUtils.isNotEmpty(c)) {
			c = getSimtitle();
		}
		if (StrUtils.isNotEmpty(c)) {
			c = c.replaceAll("<br />", "\n");
		}
		return c;
	}
	
	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getNewstype() {
		return newstype;
	}

	public void setNewstype(String newstype) {
		this.newstype = newstype;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitlestyle() {
		return titlestyle;
	}

	public void setTitlestyle(String titlestyle) {
		this.titlestyle = titlestyle;
	}

}
