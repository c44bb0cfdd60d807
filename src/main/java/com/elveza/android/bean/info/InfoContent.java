/*
 * Plain holder of an article's fields with getters and setters. mediaName starts as "", so
 * getMediaName returns "" until a value is set, while the other strings start null.
 */
package com.elveza.android.bean.info;

/** An article: title, HTML body, time, source and the "time  source" line. */
public class InfoContent {
	private String content, title, guidance, showTime, mediaName = "", authorName;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getGuidance() { return guidance; }
	public void setGuidance(String guidance) { this.guidance = guidance; }
	public String getShowTime() { return showTime; }
	public void setShowTime(String showTime) { this.showTime = showTime; }
	public String getMediaName() { return mediaName; }
	/** Set by the SOAP article parser. */
	public void setMediaName(String mediaName) { this.mediaName = mediaName; }
	public void setAuthorName(String authorName) { this.authorName = authorName; }
}
