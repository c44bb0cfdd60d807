/*
 * Mutable holder of a collected article's id, type, content and extra data. The no-argument
 * constructor leaves every field null for the setters to fill; newsSelfData has no setter, so only
 * the four-argument constructor sets it.
 */
package com.elveza.gpad.news.bean;

/** One collected article. */
public class NewsCollect {
	private String newsid, newstype, newscontent, newsSelfData;

	public NewsCollect() {
	}

	public NewsCollect(String newsid, String newstype, String newscontent, String newsSelfData) {
		this.newsid = newsid;
		this.newstype = newstype;
		this.newscontent = newscontent;
		this.newsSelfData = newsSelfData;
	}

	public String getNewsid() { return newsid; }
	public void setNewsid(String newsid) { this.newsid = newsid; }
	public String getNewstype() { return newstype; }
	public void setNewstype(String newstype) { this.newstype = newstype; }
	public String getNewscontent() { return newscontent; }
	public void setNewscontent(String newscontent) { this.newscontent = newscontent; }
	public String getNewsSelfData() { return newsSelfData; }
}
