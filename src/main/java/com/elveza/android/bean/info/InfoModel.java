/*
 * Holder pairing a headline's title with its link, filled through setters.
 */
package com.elveza.android.bean.info;

/** One headline of a news ranking. */
public class InfoModel {
	private String infoUrl, infoTitle;

	public String getInfoUrl() { return infoUrl; }
	public void setInfoUrl(String infoUrl) { this.infoUrl = infoUrl; }
	public String getInfoTitle() { return infoTitle; }
	public void setInfoTitle(String infoTitle) { this.infoTitle = infoTitle; }
}
