/*
 * Maps an index type to its Index subclass. Types 8 to 11 each fix their own type number, while
 * every other value, unknown ones included, becomes BOLL and keeps the given type for
 * getIndexType.
 */
package com.elveza.android.stockdetail.kline.index;

import android.graphics.Rect;

/** The index of a type: 8 money trend, 9 DDX, 10 DDY, 11 DDZ, any other BOLL. */
public class IndexFactory {
	public static Index createIndex(Rect area, int indexType) {
		switch (indexType) {
		case 8:
			return new IndexZJQS(area);
		case 9:
			return new IndexDDX(area);
		case 10:
			return new IndexDDY(area);
		case 11:
			return new IndexDDZ(area);
		default:
			return new IndexBOLL(area, indexType);
		}
	}
}
