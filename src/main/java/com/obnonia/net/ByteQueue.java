package com.obnonia.net;

import java.util.Arrays;

/**
 * Growable byte buffer behind MessageBuffer: bytes[0, size) hold the queued data.
 */
public class ByteQueue {
    public byte[] bytes = new byte[256];
    public int size;

    public void append(byte[] buf, int len) {
        if (buf == null || len <= 0) {
            return;
        }
        len = Math.min(len, buf.length);
        if (size + len + 1 > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, size + len + 1));
        }
        System.arraycopy(buf, 0, bytes, size, len);
        size += len;
    }

    public void clear() {
        Arrays.fill(bytes, 0, size, (byte) 0);
        size = 0;
    }

    /** A copy of the queued bytes followed by one zero byte, so readers may scan to a terminator. */
    public byte[] data() {
        return Arrays.copyOf(bytes, size + 1);
    }
}
