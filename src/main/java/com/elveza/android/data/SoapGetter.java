/*
 * Wraps an article id in a SOAP envelope, posts it to the article service and returns the raw
 * reply text.
 */
package com.elveza.android.data;

import com.elveza.android.network.http.HttpHandler;

import java.io.IOException;

/** Client of the article web service (SOAP): GetInfo(id) gives the article as XML. */
public class SoapGetter {
	private static final String URL = "http://infoapi.example/InfoService.asmx";

	/** The service's reply for the article, or null when the call fails. Blocks: call it off the UI thread. */
	public static String getInfo(String articleId) {
		// The & is escaped before < so that the & of "&lt;" is not escaped a second time. The id
		// is otherwise inserted as it is.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetInfo><id>" + articleId.replace("&", "&amp;").replace("<", "&lt;") + "</id></GetInfo></soap:Body></soap:Envelope>";
		try {
			// Any IOException from the post or from the UTF-8 decoding becomes null.
			return new String(HttpHandler.fetch(URL, envelope.getBytes("UTF-8")), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
