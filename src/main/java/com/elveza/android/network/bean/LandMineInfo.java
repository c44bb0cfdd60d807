/*
 * Reads one announcement or report record from a StructResponse into immutable fields, exposed
 * unchanged by the getters.
 */
package com.elveza.android.network.bean;

import com.elveza.android.network.http.StructResponse;

/** An announcement (infoType 2) or report (16) of a stock, as reply 38 gives it. */
public class LandMineInfo {
	private final String recordId, title, myStockString, url, source, pubTime, attachment;
	private final int infoType;

	/** Reads recordId, title, stock code, url, int infoType, source, pubTime ("yyyy-MM-dd HH:mm") and attachment. */
	public LandMineInfo(StructResponse in) {
		// Fields are read in wire order from one stream, so reordering any read misreads every
		// later field.
		recordId = in.readString();
		title = in.readString();
		myStockString = in.readString();
		url = in.readString();
		// This is the only int among the strings, read between url and source.
		infoType = in.readInt();
		source = in.readString();
		pubTime = in.readString();
		attachment = in.readString();
	}

	public String getRecordId() { return recordId; }
	public String getTitle() { return title; }
	public String getMyStockString() { return myStockString; }
	public String getUrl() { return url; }
	public int getInfoType() { return infoType; }
	public String getSource() { return source; }
	public String getPubTime() { return pubTime; }
	public String getAttachment() { return attachment; }
}
