package com.obnonia.net;

import android.util.Base64;

/**
 * ByteUtil2's little-endian reads and writes, plus the few helpers its callers also need.
 */
public class ByteUtil extends ByteUtil2 {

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
