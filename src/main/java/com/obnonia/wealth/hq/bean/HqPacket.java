package com.obnonia.wealth.hq.bean;

/**
 * 行情请求基本类
 */
public class HqPacket {
    public byte market = (byte) 101;              //市场代码
    public byte stockType = 1;                    //证券类型
    public byte sortType = 0;                     //排序类型 可选
    public short startPos = 0;                    //起始位置
    /**
     * -1 requests every item. As a short, an explicit count cannot exceed 32767.
     */
    public short num = -1;                          //数量  默认-1：全部
    public byte[] payload;                          //其他域
    public String boardId;
}
