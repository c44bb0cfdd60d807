/*
 * Row model filled by SelfStockHelp.compelete. For each field id it stores the raw scaled value,
 * the formatted text, and a background for cells whose value changed since the previous reply.
 * Readers look values up by field id: absent text becomes "" and an absent background 0.
 */
package com.elveza.android.beanPad.stock;

import app.util.Drawer;

import java.util.HashMap;

/**
 * One self-stock quote row keyed by field id: display text, raw integer text and the background
 * of a changed cell. Filled by the quote parser; a seeded row has only code and name.
 */
public class PadStockInfo {
	private final String code, name;
	/**
	 * Keyed by the field ids the request asked for.
	 */
	public final HashMap<Integer, String> text = new HashMap<Integer, String>(), raw = new HashMap<Integer, String>();
	public final HashMap<Integer, Integer> background = new HashMap<Integer, Integer>();
	/** Shown instead of the code when set. */
	public Object tag;
	public boolean announcement;
	/** Direction of the last trade: 1 up, 2 down. */
	public int lastVolumeFlag;

	public PadStockInfo(String code, String name) {
		this.code = code;
		this.name = name;
	}

	public static boolean isStringEmpty(String s) {
		// Whitespace-only text also counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public String getCode() { return code; }
	public String getName() { return name; }
	public Object getTag() { return tag; }
	public boolean hasAnnouncement() { return announcement; }
	public int getLastVolumeFlag() { return lastVolumeFlag; }

	/** Display text of a field, "" when absent. */
	public String get(int fieldId) {
		String s = text.get(fieldId);
		return s == null ? "" : s;
	}

	/** With formatted false the raw integer text (null when absent). */
	public String get(int fieldId, boolean formatted) {
		return formatted ? get(fieldId) : raw.get(fieldId);
	}

	public int getBackgroundColor(int fieldId) {
		Integer c = background.get(fieldId);
		// 0 when the cell did not change or was not read.
		return c == null ? 0 : c;
	}

	/** Colour of the price: the sign of the change (field 5, else the rate, field 4). */
	public int getCurrentPriceColor() {
		// Field 5 wins when present. A raw "-120" gives the fall colour from Drawer.getColor, and
		// "0" gives white.
		String d = raw.containsKey(5) ? raw.get(5) : raw.get(4);
		// -1 when neither field is present; Long.parseLong needs plain integer text, which
		// compelete stores.
		return d == null ? -1 : Drawer.getColor(Long.parseLong(d));
	}
}
