/*
 * Client description with type 5 and platform "android" by default, plus app id, channel, version
 * and build number.
 */
package com.obnonia.wealth.hq.bean;

public class ClientMeta {
    public int clientType = 5;
    public String platform = "android";
    public String appId;
    public String channel;
    public String appVersion;
    public int buildNo;
}
