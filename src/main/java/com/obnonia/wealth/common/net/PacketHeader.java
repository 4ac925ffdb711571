/*
 * Plain holder of a code, a one-byte type and text.
 */
package com.obnonia.wealth.common.net;

public class PacketHeader {

    public int code;
    public byte type;
    public String text;
}
