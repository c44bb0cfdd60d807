/*
 * Two parallel tables, one row per operator, in which SERVER_NAMES[i][j] names SERVER_HOSTS[i][j].
 */
package com.elveza.android.stockquery;

/** The info servers (host:port) and their names, by operator. */
public class ChooseServer {
	public static String[][] SERVER_HOSTS = { { "info.example:80", "info2.example:80" } };
	public static String[][] SERVER_NAMES = { { "资讯主站", "资讯备用站" } };
}
