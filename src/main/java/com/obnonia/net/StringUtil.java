package com.obnonia.net;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Text helpers of the protocol and config code: separated fields ("a,b,c"), key=value lists,
 * zero-terminated byte strings (UTF-8) and small byte-array utilities.
 */
public class StringUtil {
    static final Charset CHARSET = Charset.forName("UTF-8");

    /** Field number `index` (from 1) of text split at sep; "" when there is no such field. */
    public static String getField(String text, int index, char sep) {
        if (text == null || index < 1) {
            return "";
        }
        int start = 0;
        for (int i = 1; i < index; i++) {
            int next = text.indexOf(sep, start);
            if (next < 0) {
                return "";
            }
            start = next + 1;
        }
        int end = text.indexOf(sep, start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    /** getField as an int; 0 when it is empty or not a number. */
    public static int getIntField(String text, int index, char sep) {
        return toInt(getField(text, index, sep));
    }

    /** The value of `key` in a list like "k1=v1,k2=v2"; "" when absent. */
    public static String getValue(String text, String key, char eq, char sep) {
        if (text == null) {
            return "";
        }
        for (String item : text.split(java.util.regex.Pattern.quote(String.valueOf(sep)), -1)) {
            int pos = item.indexOf(eq);
            if (pos >= 0 && item.substring(0, pos).trim().equals(key)) {
                return item.substring(pos + 1);
            }
        }
        return "";
    }

    public static int getIntValue(String text, String key, char eq, char sep) {
        return toInt(getValue(text, key, eq, sep));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0 when name equals content[pos, pos + len), else the sign of their comparison. */
    public static int compareRegion(String name, String content, int pos, int len) {
        if (pos < 0 || len < 0 || pos + len > content.length()) {
            return -1;
        }
        return Integer.signum(name.compareTo(content.substring(pos, pos + len)));
    }

    /** Position of c within content[pos, pos + len), or -1. */
    public static int indexOfChar(String content, int pos, int len, char c) {
        int end = Math.min(content.length(), pos + len);
        for (int i = pos; i < end; i++) {
            if (content.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /** Position of pattern within data[0, end), or -1. */
    public static int indexOf(byte[] data, byte[] pattern, int end) {
        return indexOf(data, 0, pattern, end);
    }

    /** Position of pattern within data[from, end), or -1. */
    public static int indexOf(byte[] data, int from, byte[] pattern, int end) {
        end = Math.min(end, data.length);
        outer:
        for (int i = from; i + pattern.length <= end; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The text in buf[offset, offset + len), ending early at a zero byte. */
    public static String bytesToString(byte[] buf, int offset, int len) {
        return new String(buf, offset, boundedLength(buf, offset, len), CHARSET);
    }

    /** Fixed-width text field of a quote record. */
    public static String readString(byte[] buf, int offset, int len) {
        return bytesToString(buf, offset, len);
    }

    /** A minute count of the trading day as "HH:mm". */
    public static String formatTime(int minutes) {
        return String.format("%02d:%02d", (minutes / 60) % 24, minutes % 60);
    }

    /** Length up to the first zero byte, or the array length. */
    public static int strlen(byte[] bytes) {
        return boundedLength(bytes, 0, bytes.length);
    }

    /** Length of the zero-terminated text at offset, at most max. */
    public static int boundedLength(byte[] bytes, int offset, int max) {
        int end = Math.min(bytes.length, offset + max);
        int i = offset;
        while (i < end && bytes[i] != 0) {
            i++;
        }
        return i - offset;
    }

    public static void fill(int[] values, int value, int count) {
        Arrays.fill(values, 0, Math.min(count, values.length), value);
    }

    public static void zero(byte[] bytes, int offset, int len) {
        Arrays.fill(bytes, offset, offset + len, (byte) 0);
    }

    public static void clearBytes(byte[] bytes, int offset, int len) {
        zero(bytes, offset, Math.min(len, bytes.length - offset));
    }

    /** Copies src[0, len) to dst[offset, offset + len). */
    public static void copy(byte[] dst, byte[] src, int offset, int len) {
        System.arraycopy(src, 0, dst, offset, len);
    }
}
