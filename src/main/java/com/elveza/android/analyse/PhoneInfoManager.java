/*
 * Gathers version and device details as an ordered map for request headers.
 */
package com.elveza.android.analyse;

import android.content.Context;
import android.os.Build;

import com.infocollection.PhoneInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/** App and device information. */
public class PhoneInfoManager {
	public static String getVersionName(Context context) {
		try {
			// Any failure, such as an unknown package, gives "" instead of throwing.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Header name to value: app version, device model, OS version and client IP. */
	public static Map<String, String> getHeader(Context context) {
		// LinkedHashMap keeps insertion order, so the entries come out as version, model, os, ip.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("version", getVersionName(context));
		map.put("model", Build.MODEL);
		map.put("os", "Android " + Build.VERSION.RELEASE);
		// The IP is read from PhoneInfo's static field as it stands at call time.
		map.put("ip", PhoneInfo.sIP);
		return map;
	}
}
