/*
 * Splits the text of a SpecialResponse into rows of comma-separated fields.
 */
package com.elveza.android.network.resp;

import com.elveza.android.network.http.SpecialResponse;

import java.util.ArrayList;
import java.util.List;

/** The unread-count reply: a line "kind,count" for each kind of message. */
public class RespMsgNotReadCnt {
	public static String[][] getRespMsgNotReadCnt(SpecialResponse response) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : response.content.split("\n")) {
			// Lines without a comma, such as blank ones, are dropped; "a,3\r" gives {"a","3"}
			// because trim removes the carriage return.
			if (line.contains(",")) {
				rows.add(line.trim().split(","));
			}
		}
		return rows.toArray(new String[0][]);
	}
}
