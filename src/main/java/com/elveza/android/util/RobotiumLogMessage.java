/*
 * Constant marker strings and one colour shared with UI test runs, plus one process-wide flag.
 */
package com.elveza.android.util;

/** Markers logged for UI test runs. */
public class RobotiumLogMessage {
	/** Background of a ranking cell whose value changed. */
	public static final int COLOR_LISTBG = 0xFF00006A;
	public static final String SORT_CLICK = "SORT_CLICK", SORT_COMPLETE = "SORT_COMPLETE", HAS_DATA = "HAS_DATA",
			AUTOSEND_START = "AUTOSEND_START", AUTOSEND_COMPLETE = "AUTOSEND_COMPLETE", AUTOSEND_CHANGECOLOR = "AUTOSEND_CHANGECOLOR",
			InfoNewMain_ZXZW_updown = "InfoNewMain_ZXZW_updown_", InfoNewMain_ZXZW_up_complete = "InfoNewMain_ZXZW_up_complete",
			InfoNewMain_ZXZW_down_complete = "InfoNewMain_ZXZW_down_complete";
	/**
	 * Static and unsynchronized, so one value serves the whole process; it is false until some
	 * code sets it.
	 */
	public static boolean isAutoSend;
}
