package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * A broker and the range of HK broker seat numbers it owns.
 */
public class ManageBean {
    public int startNum;
    public int endNum;
    public String manageName;
}
