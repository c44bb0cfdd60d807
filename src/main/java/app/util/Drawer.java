/*
 * Turns the quote server's packed integers into display text: dates and times packed as decimal
 * digits, epoch seconds, prices carried as ints scaled by a power of ten, and percent change
 * against a close. getColor picks a colour from the sign of a value. All methods are static and
 * keep no state.
 */
package app.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Text and colours of quote values: scaled int prices, rates, dates and times. */
public class Drawer {
	/** pubDate yyyymmdd as "yyyy-MM-dd". */
	public static String formatDate(int pubDate) {
		// Decimal digit arithmetic unpacks the fields: /10000 leaves the leading digits, /100 %
		// 100 the middle two and % 100 the last two; Locale.US keeps the digits ASCII.
		return String.format(Locale.US, "%04d-%02d-%02d", pubDate / 10000, pubDate / 100 % 100, pubDate % 100);
	}

	/** pubTime HHmmss as "HH:mm". */
	public static String formatTime(int pubTime) {
		// Seconds are dropped: pubTime 93015 gives 9 and 30, shown as "09:30".
		return String.format(Locale.US, "%02d:%02d", pubTime / 10000, pubTime / 100 % 100);
	}

	/** An intraday bar time in epoch seconds as "yyyyMMdd HH:mm" (Beijing time). */
	public static String parseIntToTimeWithYear(int t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		// t * 1000L widens to long before multiplying, so the millisecond value cannot overflow
		// int.
		return f.format(new Date(t * 1000L));
	}

	/** price scaled by 10^decLen as text with decLen decimals. */
	public static String formatPrice(int price, int decLen) {
		// e.g. price 12345 with decLen 2 gives "123.45"; toPlainString never uses exponent
		// notation.
		return BigDecimal.valueOf(price, decLen).toPlainString();
	}

	public static String format(int price, int decLen) {
		return formatPrice(price, decLen);
	}

	/** Change of price against close in percent, e.g. "1.00%". */
	public static String formatRate(int price, int close) {
		// price 1010 and close 1000 give 10 * 100f / 1000 = 1.0, shown as "1.00%"; a zero close
		// shows "0.00%" instead of dividing by zero.
		return String.format(Locale.US, "%.2f%%", close == 0 ? 0f : (price - close) * 100f / close);
	}

	/** Drops the last digit of a price, rounding half up. */
	public static int iParseRound(int v) {
		// e.g. 1235 gives 124 and 1234 gives 123; for negative v the remainder is negative, so
		// -1235 gives -123.
		return v % 10 >= 5 ? v / 10 + 1 : v / 10;
	}

	/** Red for a rise, green for a fall, white for no change. */
	public static int getColor(long value) {
		return value > 0 ? 0xffff0000 : value < 0 ? 0xff00ff00 : 0xffffffff;
	}

	/** The name, marked with "*" when the stock has a new announcement. */
	public static CharSequence formatStockName(String name, boolean hasAnnouncement) {
		return hasAnnouncement ? name + "*" : name;
	}
}
