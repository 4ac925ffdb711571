/*
 * Plain field holder for a packet header, filled through PacketCodec.checkHeader during decoding
 * and then checked field by field.
 */
package com.obnonia.net;

/**
 * 通信包头
 * 
 */
public class PacketHeader {
    public byte version;
    public byte tag;

    public short serial;

    /**
     * 主类别
     */
    public short mainType;

    /**
     * 子类别
     */
    public short childType;

    /**
     * 会话号
     */
    public int sessionId;
    public byte protocol;//协议

    public byte flags;
    public byte errorFlag;//错误标志
    public int errorCode;
    public short extra;
    public int packageSize;//包大小，不包括头长度

    /**
     * 是否压缩：0x00=没有压缩，0x01=压缩
     */
    public byte zipFlag;// 是否压缩
    /**
     * 是否加密：0x00=没有加密，0x01=加密
     */
    public byte cryptFlag;// 是否加密
    /**
     * Fragment position from 0 to packageNum - 1; assemblePackage publishes the message at the
     * last index.
     */
    public short packageIndex;
    public short packageNum;

}
