/*
 * Static string transforms for an article body before it is shown as HTML: break conversion,
 * picture placeholders and links. It also has helpers for picture encoding and time shortening.
 * Each transform takes a string and returns a new one, so every later step works on what the
 * earlier ones produced.
 */
package com.elveza.android.view.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.elveza.gpad.news.bean.NewsContentBean;
import com.elveza.gpad.news.bean.RelativeStockAndLinks;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/** Builders of the article page: the body, its picture places and links, the type icon and the time. */
public class InfoUtils {
	/** The body without surrounding blanks, its line breaks kept. */
	public static String contentFormat(String body) {
		// CRLF is turned into LF first, so no stray carriage return is left before each <br/>.
		return body.trim().replace("\r\n", "\n").replace("\n", "<br/>");
	}

	/** Puts picture i (img&lt;i&gt; in img-content&lt;i&gt;, filled by printInfo) where the body says &lt;!--IMG#i--&gt;. */
	public static String handImage(String body, ArrayList<NewsContentBean.Images> images) {
		// Placeholders past the last picture stay in the text: 3 pictures replace only IMG#0 to
		// IMG#2. The closing "-->" keeps IMG#1 from matching inside IMG#10.
		for (int i = 0; i < images.size(); i++) {
			body = body.replace("<!--IMG#" + i + "-->", "<div class=\"android_img\" id=\"img-content" + i + "\"><img id=\"img" + i
					+ "\" class=\"showimg\"/></div>");
		}
		return body;
	}

	public static RelativeStockAndLinks handLinks2(Context context, String body, ArrayList<NewsContentBean.Links> links) {
		return new RelativeStockAndLinks(body);
	}

	/** Makes the text of each link a link to its target. */
	public static String handLinks(String body, ArrayList<NewsContentBean.Links> links) {
		for (NewsContentBean.Links l : links) {
			// Empty texts are skipped, because replacing "" would insert the anchor between every
			// pair of characters.
			if (l.text.length() > 0) {
				// Every occurrence of the text is wrapped, not just the first.
				body = body.replace(l.text, "<a href=\"" + l.url + "\">" + l.text + "</a>");
			}
		}
		return body;
	}

	/** The picture as Base64 PNG; "" for none. */
	public static String bitmaptoString(Bitmap b) {
		if (b == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 is ignored.
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the whole result on one line, with no line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** "yyyy-MM-dd HH:mm:ss" as "MM-dd HH:mm". */
	public static String convertTime2(String showtime) {
		// Shorter text is returned unchanged, and null throws.
		return showtime.length() >= 16 ? showtime.substring(5, 16) : showtime;
	}
}
