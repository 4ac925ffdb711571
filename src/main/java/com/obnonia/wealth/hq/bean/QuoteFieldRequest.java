/*
 * Quote request by main and sub function numbers for a market (default 101) and a security type.
 * It also carries sort, start, count, push flag, the requested field ids and a name.
 */
package com.obnonia.wealth.hq.bean;

import java.util.Arrays;

public class QuoteFieldRequest {
    // 主功能号
    public byte mainNo;
    // 子功能号
    public byte secondNo;
    // 市场代码
    public byte market = (byte) 101;
    // 证券类型
    public byte stockType = 1;
    // 排序类型 可选
    public byte sortType = 0;
    // 起始位置
    public short startPos = 0;
    // 数量  默认-1：全部
    public short num = -1;
    // 推送标记
    public byte pushFlag = 1;
    // 请求域
    public byte[] filed;
    /**
     * name is the only field that toString leaves out.
     */
    public String name;


    @Override
    public String toString() {
        return "mainNo:" + mainNo + " secondNo:" + secondNo + " market:" + market + " stockType:" + stockType + " sortType:" + sortType
                + " startPos:" + startPos + " num:" + num + " pushFlag:" + pushFlag + " filed:" + Arrays.toString(filed);
    }
}
