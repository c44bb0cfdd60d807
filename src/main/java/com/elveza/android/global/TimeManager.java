/*
 * Works out market time from the device clock, corrected by an offset to the server, in UTC+8, and
 * decides whether a session is open. A trading day is a weekday not in the holiday set. That
 * answer is cached per calendar day and dropped by clean whenever the offset or the holiday list
 * changes. The holiday list is loaded from preferences and refreshed from the network at most once
 * per day.
 */
package com.elveza.android.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.network.http.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/** Market clock: the server's time (5023), the trading sessions and the holidays of the trading calendar. */
public class TimeManager {
    private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+08:00");
    /**
     * Synchronized, because the refresh thread reloads the set while UI callers read it.
     */
    private static final Set<String> sVacations = Collections.synchronizedSet(new HashSet<String>());
    private static long sOffset;
    private static String sDay;
    private static boolean sTradeDay;

    /** date yyyyMMdd and time HHmmss of the server, Beijing time. */
    public static void setServerTime(int date, int time) {
        Calendar c = Calendar.getInstance(ZONE);
        c.clear();
        // Time 93015 splits into 9, 30 and 15. The month takes the middle two date digits minus
        // one, since Calendar months start at 0.
        c.set(date / 10000, date / 100 % 100 - 1, date % 100, time / 10000, time / 100 % 100, time % 100);
        // now() adds this offset to the device clock, so every check follows server time.
        sOffset = c.getTimeInMillis() - System.currentTimeMillis();
        // The offset may move the current day, so the cached trading-day check is dropped.
        clean();
    }

    /** A shares: 9:30-11:30 and 13:00-15:00 of a trading day. */
    public static boolean isRunning() {
        int t = hhmm();
        // End times are exclusive: at 11:30 the market is closed and at 11:29 it is open. hhmm
        // gives 930 for 9:30.
        return tradeDay() && (t >= 930 && t < 1130 || t >= 1300 && t < 1500);
    }

    /** "HK": 9:30-12:00 and 13:00-16:00 of a trading day; the global markets: always, one of them is open. */
    public static boolean isRunning(String market) {
        int t = hhmm();
        // Any market other than "HK", null included, counts as open.
        return !"HK".equals(market) || tradeDay() && (t >= 930 && t < 1200 || t >= 1300 && t < 1600);
    }

    /** Drops the day's cached trading-day check. */
    public static synchronized void clean() {
        sDay = null;
    }

    /** Loads the stored holiday list and fetches it again once a day. */
    public static void checkAndUpateVactionsList(Context context) {
        final SharedPreferences sp = context.getSharedPreferences("vacations", Context.MODE_PRIVATE);
        load(sp.getString("list", ""));
        final Calendar c = now();
        // The day is stored only after a successful fetch, so a failed fetch is retried on the
        // next call.
        if (!day(c).equals(sp.getString("day", ""))) {
            new Thread() {
                public void run() {
                    try {
                        String list = new String(HttpHandler.fetch("http://update.example/sj/androidtv/vacation?year=" + c.get(Calendar.YEAR), null), "UTF-8");
                        sp.edit().putString("list", list).putString("day", day(c)).commit();
                        load(list);
                    } catch (IOException e) {
                    }
                }
            }.start();
        }
    }

    private static void load(String list) {
        sVacations.clear();
        // Each line of the text becomes one key, and tradeDay compares keys with day(), so only
        // lines written as yyyyMMdd can match. An empty stored list adds one empty key.
        sVacations.addAll(Arrays.asList(list.split("\n")));
        // Clearing the cache makes the next check use the new list.
        clean();
    }

    private static Calendar now() {
        Calendar c = Calendar.getInstance(ZONE);
        c.setTimeInMillis(System.currentTimeMillis() + sOffset);
        return c;
    }

    private static String day(Calendar c) {
        // Gives yyyyMMdd in the calendar's own zone, UTC+8.
        return String.format(Locale.US, "%tY%<tm%<td", c);
    }

    private static int hhmm() {
        Calendar c = now();
        return c.get(Calendar.HOUR_OF_DAY) * 100 + c.get(Calendar.MINUTE);
    }

    private static synchronized boolean tradeDay() {
        Calendar c = now();
        // Recomputed only when the day changes or after clean; otherwise the cached answer is
        // reused.
        if (!day(c).equals(sDay)) {
            sDay = day(c);
            int w = c.get(Calendar.DAY_OF_WEEK);
            sTradeDay = w != Calendar.SATURDAY && w != Calendar.SUNDAY && !sVacations.contains(sDay);
        }
        return sTradeDay;
    }
}
