/*
 * Client session settings: protocol version 5 and buffer size 256 by default, identity strings
 * that default to empty, and paging, sort and display fields; name alone starts as null.
 */
package com.obnonia.wealth.hq.bean;

public class ClientConfig {
    public int protocolVersion = 5;
    public int bufferSize = 256;
    public String username = "";
    public String token = "";
    public String deviceId = "";
    public String phone = "";
    public String qsdm = "";
    public int startPos;
    public int num;
    public String appName = "";
    public String language = "";
    public String name;
    public int sortType;
}
