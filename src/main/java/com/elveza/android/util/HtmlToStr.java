/*
 * Strips HTML to its displayed text, mapping null to an empty string.
 */
package com.elveza.android.util;

import android.text.Html;

/** HTML to plain text. */
public class HtmlToStr {
	public static String htmlToStr2(String html) {
		return html == null ? "" : Html.fromHtml(html).toString();
	}
}
