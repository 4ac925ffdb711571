package com.obnonia.net;

import android.util.Base64;

// Little-endian reads and writes on byte arrays
public class ByteUtil {

    public static byte readByte(byte[] bytes, int offset) {
        return bytes[offset];
    }

    public static short readShort(byte[] bytes, int offset) {
        return (short)((bytes[offset] & 255) + (bytes[offset + 1] << 8 & 0xff00));
    }

    public static int readInt(byte[] bytes, int offset) {
        return (bytes[offset] & 255) + (bytes[offset + 1] << 8 & 0xff00) + (bytes[offset + 2] << 16 & 0xff0000) + (bytes[offset + 3] << 24 & ~0xffffff);
    }

    public static long readLong(byte[] bytes, int offset) {
        long value = 0L + (long)bytes[offset] & 255L;
        value += (long)bytes[offset + 1] << 8 & 0xff00L;
        value += (long)bytes[offset + 2] << 16 & 0xff0000L;
        value += (long)bytes[offset + 3] << 24 & 0xff000000L;
        value += (long)bytes[offset + 4] << 32 & 0xff00000000L;
        value += (long)bytes[offset + 5] << 40 & 0xff0000000000L;
        value += (long)bytes[offset + 6] << 48 & 0xff000000000000L;
        value += (long)bytes[offset + 7] << 56 & ~0xffffffffffffffL;
        return value;
    }

    public static char readChar(byte[] bytes, int offset) {
        return offset >= bytes.length?'\u0000':(char)((bytes[offset] & 255) + (bytes[offset + 1] << 8 & 0xff00));
    }

    public static void writeByte(byte[] bytes, int offset, byte value) {
        bytes[offset] = value;
    }

    public static void copyBytes(byte[] target, int targetOffset, byte[] source, int sourceOffset, int length) {
        System.arraycopy(source, sourceOffset, target, targetOffset, length);
    }

    public static void writeShort(byte[] bytes, int offset, short value) {
        bytes[offset] = (byte)(value & 255);
        bytes[offset + 1] = (byte)(value >> 8 & 255);
    }

    public static void writeChar(byte[] bytes, int offset, char value) {
        bytes[offset] = (byte)(value & 255);
        bytes[offset + 1] = (byte)(value >> 8 & 255);
    }

    public static void writeInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte)(value & 255);
        bytes[offset + 1] = (byte)(value >> 8 & 255);
        bytes[offset + 2] = (byte)(value >> 16 & 255);
        bytes[offset + 3] = (byte)(value >> 24 & 255);
    }

    public static void writeLong(byte[] bytes, int offset, long value) {
        bytes[offset] = (byte)((int)(value & 255L));
        bytes[offset + 1] = (byte)((int)(value >> 8 & 255L));
        bytes[offset + 2] = (byte)((int)(value >> 16 & 255L));
        bytes[offset + 3] = (byte)((int)(value >> 24 & 255L));
        bytes[offset + 4] = (byte)((int)(value >> 32 & 255L));
        bytes[offset + 5] = (byte)((int)(value >> 40 & 255L));
        bytes[offset + 6] = (byte)((int)(value >> 48 & 255L));
        bytes[offset + 7] = (byte)((int)(value >> 56 & 255L));
    }

    /** 1 when bit `bit` (0 = lowest) of value is set, else 0. */
    public static byte getBit(int value, int bit) {
        return (byte) ((value >> bit) & 1);
    }

    /** Length of the zero-terminated text at offset, at most max bytes. */
    public static int stringLength(byte[] bytes, int offset, int max) {
        return StringUtil.boundedLength(bytes, offset, max);
    }

    /** Little-endian IEEE 754 double. */
    public static double readDouble(byte[] bytes, int offset) {
        return Double.longBitsToDouble(readLong(bytes, offset));
    }

    /** Base64 text of the first len bytes. */
    public static String encodeBytes(byte[] bytes, int len) {
        return Base64.encodeToString(bytes, 0, len, Base64.NO_WRAP);
    }
}
