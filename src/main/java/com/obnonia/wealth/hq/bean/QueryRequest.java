/*
 * Adds paging, a code, protocol version 5, buffer size 256, a phone and a user name to the
 * ClientInfo fields.
 */
package com.obnonia.wealth.hq.bean;

public class QueryRequest extends ClientInfo {
    public int startPos; //查询起始位置
    public int num; //查询数量
    public String code = "";
    public int protocolVersion = 5;
    public int bufferSize = 256;
    public String phone = "";
    public String userName = "";
}
