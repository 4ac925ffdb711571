/*
 * Session parameters with defaults: action type 2, timeout 120000, broker code "55555", date
 * 19901010 and empty strings.
 */
package com.obnonia.wealth.hq.bean;

public class SessionInfo {
    public int actionType = 2;
    public String username = "";
    public String version = "";
    public int timeout = 120000;

    public int uploadType = 0;
    public String qsdm = "55555";
    public int clientType = 0;
    public String codeList = "";
    public int date = 19901010;
    public int status = 0;

    @Override
    public String toString() {
        // date is printed under the label "time" and is followed by timeout; clientType and status
        // are left out.
        return "username:" + username + " qsdm:" + qsdm + "  version:" + version +
                "  time:" + date + "  " + timeout + " actionType:" + actionType + " uploadType:" + uploadType + " codeList:" + codeList;
    }
}
