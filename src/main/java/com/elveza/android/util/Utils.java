/*
 * Picks a Drawer colour by the sign of a change value given as text.
 */
package com.elveza.android.util;

import app.util.Drawer;

/** Colours of change texts such as "-0.12" or "+1.05%". */
public class Utils {
	public static int getDeltaColor(String delta) {
		try {
			// Strips "%" and blanks, then passes -1, 0 or 1: "+1.05%" gives 1. Null or unparsable
			// text falls to 0.
			return Drawer.getColor((long) Math.signum(Double.parseDouble(delta.replace("%", "").trim())));
		} catch (Exception e) {
			return Drawer.getColor(0);
		}
	}

	public static int getDeltaRateColor(String rate) {
		return getDeltaColor(rate);
	}
}
