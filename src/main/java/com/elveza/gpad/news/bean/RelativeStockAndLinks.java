/*
 * Immutable holder of one body string, fixed at construction.
 */
package com.elveza.gpad.news.bean;

/** An article body after its links have been applied. */
public class RelativeStockAndLinks {
	private final String body;

	public RelativeStockAndLinks(String body) {
		this.body = body;
	}

	public String getBody() { return body; }
}
