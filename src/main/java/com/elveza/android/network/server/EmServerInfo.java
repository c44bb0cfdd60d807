/*
 * Describes one server and carries its latest measured lag, which NetworkSpeedMeasurement writes
 * and compares when choosing the current server.
 */
package com.elveza.android.network.server;

/** One server: its address, port, operator and type (1 linux, 2 windows, 4 history, 6 SSO), with its measured lag. */
public class EmServerInfo {
    private final String address;
    private final int port;
    private final String operatorName;
    private final int type;
    /**
     * -1 means not measured or no answer; getLagString then returns its fixed label instead of a
     * value like "42ms".
     */
    private long lag = -1;

    public EmServerInfo(String address, int port, String operatorName, int type) {
        this.address = address;
        this.port = port;
        this.operatorName = operatorName;
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getType() {
        return type;
    }

    public String getAddressAndPort() {
        // For example, host h and port 80 give "h:80", the form NetworkSpeedMeasurement puts into
        // its ping URL.
        return address + ":" + port;
    }

    public long getLag() {
        return lag;
    }

    public void setLag(long lag) {
        this.lag = lag;
    }

    public String getLagString() {
        return lag < 0 ? "超时" : lag + "ms";
    }
}
