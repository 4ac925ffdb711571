/*
 * Device id, app key, channel and version strings, with the version set to a fixed build label;
 * QueryRequest extends it.
 */
package com.obnonia.wealth.hq.bean;

public class ClientInfo {
    public String deviceId = "";
    public String appKey = "";
    //渠道名称
    public String channel = "";
    //程序版本号
    public String version = "V5.80.3.00(0123-1)";
}
