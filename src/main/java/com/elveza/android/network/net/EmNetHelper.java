/*
 * Holds the static server configuration: the proxy address from the server.address system
 * property, the info server host, and the SSO server lists built from PadApplication's IP arrays.
 * getServers answers type 6 with DX_SSO_SERVERS and every other type with a single entry built
 * from sServerAddress.
 */
package com.elveza.android.network.net;

import com.elveza.android.network.server.EmServerInfo;
import com.elveza.android.stockquery.ChooseServer;
import com.elveza.android.tv.PadApplication;

import java.util.ArrayList;
import java.util.List;

/** The servers of each type and the one setting that points every request at the stand-in. */
public class EmNetHelper {
    /** The one setting: host:port of the stand-in server, which every request of the app goes through as a proxy. */
    public static String sServerAddress = System.getProperty("server.address", "127.0.0.1:8686");
    /**
     * Starts false; ConnectReceiver starts a measurement only while this is true.
     */
    public static boolean sHasInitNetwork = false;
    /** host:port of the info (news) server: the first of ChooseServer; reached through the stand-in as all requests. */
    public static String sDefaultInfoUrl = ChooseServer.SERVER_HOSTS[0][0];
    /**
     * One entry per IP, in array order, each with port 80 and type 6.
     */
    public static EmServerInfo[] DX_SSO_SERVERS = servers(6, "电信", PadApplication.SSO_DIANXIN_IP);
    public static EmServerInfo[] OTHER_SSO_SERVERS = servers(6, "其他", PadApplication.SSO_WANGTONG_IP,
            PadApplication.SSO_TIETONG_IP, PadApplication.SSO_JIAOYUWANG_IP);

    /**
     * Flattens the IP groups into one array in order; empty groups add nothing, so the result can
     * be empty.
     */
    private static EmServerInfo[] servers(int type, String operator, String[]... ips) {
        List<EmServerInfo> list = new ArrayList<EmServerInfo>();
        for (String[] group : ips) {
            for (String ip : group) {
                list.add(new EmServerInfo(ip, 80, operator, type));
            }
        }
        return list.toArray(new EmServerInfo[0]);
    }

    /** The quote servers of type 1 (linux), 2 (windows) and 4 (history): the stand-in. */
    public static EmServerInfo[] getServers(int type) {
        if (type == 6) {
            return DX_SSO_SERVERS;
        }
        // Every type but 6 gets the same single host:port, so measuring types 1, 2 and 4 pings one
        // host three times.
        String[] a = sServerAddress.split(":");
        return new EmServerInfo[] { new EmServerInfo(a[0], Integer.parseInt(a[1]), "本地", type) };
    }

    public static String getInfoServer() {
        // sDefaultInfoUrl is a public static that may be set to null, and then sServerAddress is
        // used instead.
        return sDefaultInfoUrl != null ? sDefaultInfoUrl : sServerAddress;
    }
}
