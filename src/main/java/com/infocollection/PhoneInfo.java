/*
 * Keeps the public IP in a static field that any class may read or overwrite.
 */
package com.infocollection;

/** Collected device information. */
public class PhoneInfo {
	/** The client's public IP as the server sees it. */
	public static String sIP = "";

	public static void setIP(String ip) {
		sIP = ip;
	}
}
