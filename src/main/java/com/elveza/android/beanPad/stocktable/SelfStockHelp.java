/*
 * Serves a quote screen. sendFreeStockList writes request 2113 for a code list, queues it through
 * a fragment and keeps it as the latest request; compelete decodes the matching reply into
 * PadStockInfo rows. The previous map remembers each code and field's last value across replies,
 * so changed cells get a rise or fall background. autoSend queues the latest request again when
 * built with resend, and acceptResponse drops replies to older requests. Subclasses supply stock
 * names.
 */
package com.elveza.android.beanPad.stocktable;

import com.elveza.android.beanPad.stock.PadStockInfo;
import com.elveza.android.berlin.Stock;
import com.elveza.android.network.http.CommonRequest;
import com.elveza.android.network.http.CommonResponse;
import com.elveza.android.network.http.RequestInterface;
import com.elveza.android.network.http.ResponseInterface;
import com.elveza.android.network.http.StructRequest;
import com.elveza.android.network.http.StructResponse;
import com.elveza.android.ui.fragment.HttpListenerFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Builds the self-stock quote request 2113 and reads its reply into rows. Request: byte sortType
 * (0 descending), short sort id (0 none), short n + n short field ids, short m + m codes. Reply:
 * short m, then per stock its code and per asked field a long value scaled by 10^dec and a byte dec.
 */
public abstract class SelfStockHelp {
	private final boolean resend;
	/**
	 * volatile, so a request set on one thread is seen by acceptResponse and autoSend on another.
	 */
	private volatile RequestInterface last;
	/**
	 * Keys are the code, "|", then the field id; values are the raw longs of the last reply.
	 */
	private final Map<String, Long> previous = new HashMap<String, Long>();

	/** With resend, autoSend repeats the last request itself. */
	public SelfStockHelp(int[][] headerSortField, boolean resend) {
		this.resend = resend;
	}

	public abstract String getStockNameByCode(String code);

	public void sendFreeStockList(Vector<String> codes, List<StructRequest> structList, HttpListenerFragment listener,
			byte pressedIndex, byte sortType, int[][] headerSortField) {
		StructRequest r = new StructRequest(2113);
		r.writeByte(sortType);
		// A negative pressedIndex means no sort column and is sent as 0; otherwise the id comes
		// from row 0 of headerSortField.
		r.writeShort(pressedIndex < 0 ? 0 : headerSortField[0][pressedIndex]);
		// Row 1 of headerSortField lists the fields asked for, and the reply carries them in that
		// order.
		r.writeShort(headerSortField[1].length);
		for (int f : headerSortField[1]) {
			r.writeShort(f);
		}
		r.writeShort(codes.size());
		for (String c : codes) {
			r.writeString(c);
		}
		structList.add(r);
		// structList may already hold other requests; all are sent together, and the combined
		// request becomes the one acceptResponse waits for.
		last = new CommonRequest(structList.toArray(new StructRequest[0]), 0, true, true);
		listener.addRequest(last);
	}

	/** The rows of a 2113 reply still in the list; when the server did not sort, sorted here by the pressed column. */
	public List<PadStockInfo> compelete(ResponseInterface re, Vector<String> freeStockCodes, boolean unsorted,
			final byte sortType, byte pressedIndex, int[][] headerSortField) {
		byte[] data = ((CommonResponse) re).getData(2113);
		if (data == null) {
			// null when the reply has no 2113 part.
			return null;
		}
		StructResponse in = new StructResponse(data);
		int[] fields = headerSortField[1];
		// Sorting here only when the caller marks the reply unsorted and a column is pressed; the
		// key is then the pressed field's id from row 1, otherwise -1.
		int key = unsorted && pressedIndex >= 0 ? fields[pressedIndex] : -1;
		final Map<PadStockInfo, Double> keys = new HashMap<PadStockInfo, Double>();
		List<PadStockInfo> list = new ArrayList<PadStockInfo>();
		for (int n = in.readShort(); n > 0; n--) {
			String code = in.readString();
			PadStockInfo p = new PadStockInfo(code, getStockNameByCode(code));
			if (code.contains("|")) {
				// Codes containing "|" get a tag from Stock.getCode, which is shown instead of the
				// code.
				p.tag = Stock.getCode(code);
			}
			for (int f : fields) {
				long v = in.readLong();
				int dec = in.readByte();
				p.raw.put(f, String.valueOf(v));
				double a = Math.abs(v);
				// Values with decimals, or whole values under 10^4 in size, print exactly; larger
				// whole values print in 万 or 亿 with two decimals. e.g. v 123456 with dec 0 gives
				// "12.35万", and v 12345 with dec 2 gives "123.45".
				p.text.put(f, dec > 0 || a < 1e4 ? BigDecimal.valueOf(v, dec).toPlainString()
						: a < 1e8 ? String.format("%.2f万", v / 1e4) : String.format("%.2f亿", v / 1e8));
				// put returns the value from the last reply, so the first reply for a code sets no
				// backgrounds.
				Long old = previous.put(code + "|" + f, v);
				// The Long is unboxed for the comparison; a rise and a fall get different
				// backgrounds, and an unchanged value gets none.
				if (old != null && old != v) {
					p.background.put(f, v > old ? 0xff800000 : 0xff006000);
				}
				if (f == key) {
					// The sort key is the real value: v 1234 with dec 2 gives 12.34, so rows with
					// different scales still compare correctly.
					keys.put(p, v / Math.pow(10, dec));
				}
			}
			// Stocks no longer in freeStockCodes are still read, which keeps the stream aligned
			// and previous current, but they are not returned.
			if (freeStockCodes.contains(code)) {
				list.add(p);
			}
		}
		if (key >= 0) {
			// sortType 0 sorts descending by key; any other value sorts ascending.
			Collections.sort(list, (a, b) -> sortType == 0 ? Double.compare(keys.get(b), keys.get(a)) : Double.compare(keys.get(a), keys.get(b)));
		}
		return list;
	}

	public boolean autoSend(HttpListenerFragment listener) {
		// Without resend, or before any request has been sent, nothing is queued and false is
		// returned.
		if (!resend || last == null) {
			return false;
		}
		listener.addRequest(last);
		return true;
	}

	/** Only the reply to the latest request counts. */
	public boolean acceptResponse(RequestInterface request) {
		return request == last;
	}

	public boolean needCloseProgress() {
		return true;
	}
}
