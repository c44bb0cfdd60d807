/*
 * Names the mobile operator from the operator code that TelephonyManager reports.
 */
package com.elveza.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Device helpers. */
public class Functions {
	/** Mobile operator from the SIM (else network) operator code: 1 China Telecom, 2 China Unicom, 3 China Mobile, 0 unknown. */
	public static int getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) return 0;
		String op = tm.getSimOperator();
		// An empty SIM operator falls back to the registered network's code.
		if (op == null || op.length() == 0) op = tm.getNetworkOperator();
		if (op == null) return 0;
		// matches needs the whole string to match, so only a code equal to one listed gives a
		// non-zero result.
		return op.matches("460(03|05|11)") ? 1 : op.matches("460(01|06|09)") ? 2 : op.matches("460(00|02|04|07|08)") ? 3 : 0;
	}
}
