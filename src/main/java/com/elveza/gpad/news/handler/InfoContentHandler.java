/*
 * SAX handler that gathers element text and copies four named elements into one InfoContent as
 * each closes. Pass it to a parser, then read getInfo once parsing ends.
 */
package com.elveza.gpad.news.handler;

import com.elveza.android.bean.info.InfoContent;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Reads the article of a GetInfo reply: Title, Content, ShowTime and MediaName. */
public class InfoContentHandler extends DefaultHandler {
	private final InfoContent mInfo = new InfoContent();
	private final StringBuilder mText = new StringBuilder();

	/** The article, or null when the reply held none. */
	public InfoContent getInfo() {
		return mInfo.getContent() == null ? null : mInfo;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Clearing at each start tag leaves only the text after the latest opening tag, which for
		// a leaf element is its whole text.
		mText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String s = mText.toString();
		if (qName.equals("Title")) {
			mInfo.setTitle(s);
		} else if (qName.equals("Content")) {
			mInfo.setContent(s);
		} else if (qName.equals("ShowTime")) {
			mInfo.setShowTime(s);
		} else if (qName.equals("MediaName")) {
			mInfo.setMediaName(s);
		}
	}
}
