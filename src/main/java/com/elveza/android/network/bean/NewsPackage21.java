/*
 * Decodes one news item of reply 21 from a StructResponse, and the getters return the fields as
 * read.
 */
package com.elveza.android.network.bean;

import com.elveza.android.network.http.StructResponse;

/** A news, announcement or report item of a stock, as reply 21 gives it. */
public class NewsPackage21 {
	private final String stockString, title, res;
	private final long fileId;
	private final int pubDate, pubTime, visible;

	/** Reads the code, title, long file id, source, int date yyyyMMdd, int time HHmmss and byte visible. */
	public NewsPackage21(StructResponse in) {
		// Each read advances the same stream, so the order must match the wire layout exactly.
		stockString = in.readString();
		title = in.readString();
		fileId = in.readLong();
		res = in.readString();
		pubDate = in.readInt();
		pubTime = in.readInt();
		// The byte is widened to an int, so a negative byte stays negative.
		visible = in.readByte();
	}

	public String getStockString() { return stockString; }
	public String getTitle() { return title; }
	public long getFileId() { return fileId; }
	public String getRes() { return res; }
	public int getPubDate() { return pubDate; }
	public int getPubTime() { return pubTime; }
	public int getVisible() { return visible; }
}
