/*
 * Immutable id and name pair, both set once in the constructor.
 */
package com.elveza.gpad.news.bean;

/** A news column: id and name. */
public class NewsColumn {
	private final String id, name;

	public NewsColumn(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() { return id; }
	public String getName() { return name; }
}
