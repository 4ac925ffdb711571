package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * Today's IPO counts (ipo/s_api.ashx): A shares to subscribe, drawn and listing; HK x and z.
 */
public class IpoInfoResp {
    public int responsecode;
    public int chinax;
    public int chinay;
    public int chinaz;
    public int hkx;
    public int hkz;
}
