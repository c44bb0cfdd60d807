/*
 * Fills moving averages and a trend sign for each bar up to index, then turns the sign at index
 * and at the bar before it into a hint text.
 */
package com.elveza.android.kline;

/** The buy/sell (多空) hint of a K-line bar from its 5- and 10-bar moving averages of the close. */
public class DKIndex {

	/** data rows: date, open, high, low, close, ...; dkData[i] gets {MA5, MA10, 1 long / -1 short / 0 unknown}. */
	public static String computeDKMsg(int index, int length, int[][] data, int[][] dkData, String symbol, int market,
			int interval, boolean isST, boolean isZS) {
		for (int i = 0; i <= index && i < length; i++) {
			dkData[i][0] = ma(data, i, 5);
			dkData[i][1] = ma(data, i, 10);
			// Before the tenth bar MA10 covers fewer than ten closes, so the sign stays 0. From
			// then on, MA5 above MA10 gives 1 and below gives -1.
			dkData[i][2] = i < 9 ? 0 : Integer.signum(dkData[i][0] - dkData[i][1]);
		}
		int now = dkData[index][2], before = index > 0 ? dkData[index - 1][2] : 0;
		String unit = interval == 7 ? "日" : "周期", who = isZS ? "大盘" : "该股";
		// A sign that differs from the previous bar's is a crossing signal, and the same sign is a
		// continuing trend. For example, before 0 or -1 with now 1 gives the buy text.
		String msg = now == 0 ? "数据不足，暂无提示"
				: now > 0 ? (before <= 0 ? "买入信号：5" + unit + "均线上穿10" + unit + "均线" : who + "处于多头趋势，可继续持有")
				: (before >= 0 ? "卖出信号：5" + unit + "均线下穿10" + unit + "均线" : who + "处于空头趋势，宜观望");
		return isST ? msg + "（ST股风险较大）" : msg;
	}

	private static int ma(int[][] data, int i, int n) {
		long sum = 0;
		int from = Math.max(0, i - n + 1);
		for (int j = from; j <= i; j++) {
			sum += data[j][4];
		}
		// Near the start only the bars present are averaged: bar 2 with n 5 averages 3 closes.
		// Integer division truncates.
		return (int) (sum / (i - from + 1));
	}
}
