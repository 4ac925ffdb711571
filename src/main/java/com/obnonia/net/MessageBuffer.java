package com.obnonia.net;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 网络数据打包类
 * 
 */
@SuppressWarnings("all")
public class MessageBuffer {
    final char sepField = '\u0001'; // 字段分隔符
    final char sepStart = '\u0002'; // 字段起始分隔符
    final char sepEnd = '\u0003'; // 行结束分隔符

    protected ByteQueue buffer;

    public MessageBuffer() {
        buffer = new ByteQueue();
    }

    public int drainTo(byte buf[], int offset, int len) {
        if (buf != null && len > 0) {
            StringUtil.clearBytes(buf, offset, len);
        }
        int ret = 0;
        if (buffer.size > 0) {
            ret = Math.min(len - 1, buffer.size);
            StringUtil.copy(buf, buffer.bytes, offset, ret);
        }
        return ret;
    }

    public int available() {
        return buffer.size;
    }

    public void clear() {
        buffer.clear();
    }

    public void append(byte buf[], int len) {
        buffer.append(buf, len);
    }

    public void putString(int strId, String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        byte[] BytesStr = str.getBytes();
        StringBuffer sb = new StringBuffer();
        if (buffer.size > 0) { // 有内容，需要加字段开始符
            sb.append(sepStart);
            sb.append(strId);
            sb.append(sepField);
        } else { // 无内容，不需要加字段开始符
            sb.append(strId);
            sb.append(sepField);
        }
        buffer.append(sb.toString().getBytes(), sb.length());
        buffer.append(BytesStr, StringUtil.strlen(BytesStr));
    }

    public void putIntPair(int intId, int intValue) {
        StringBuffer newStr = new StringBuffer();
        if (buffer.size > 0) {
            newStr.append(sepStart);
            newStr.append(intId);
            newStr.append(sepField);
            newStr.append(intValue);
        } else {
            newStr.append(intId);
            newStr.append(sepField);
            newStr.append(intValue);
        }
        buffer.append(newStr.toString().getBytes(), newStr.length());
    }

    public void putDateTime(int id, int date, int time) {
        StringBuffer newStr = new StringBuffer();
        String dateText = new DecimalFormat("00000000").format(date);
        String timeText = new DecimalFormat("000000").format(time);
        if (buffer.size > 0) {
            newStr.append(sepStart);
            newStr.append(id);
            newStr.append(sepField);
            newStr.append(dateText);
            newStr.append(' ');
            newStr.append(timeText);
        } else {
            newStr.append(id);
            newStr.append(sepField);
            newStr.append(dateText);
            newStr.append(' ');
            newStr.append(timeText);
        }
        buffer.append(newStr.toString().getBytes(), newStr.length());
    }

    public String getString(int id) {
        if (buffer.size <= 0) {
            return null;
        }
        byte[] rstp = buffer.data();
        StringBuffer findStr = new StringBuffer();
        findStr.append(id);
        findStr.append(sepField);
        int strLen = findStr.length();
        int firstOffset = 0;
        byte[] allRstp = this.buffer.data();
        int id2Offset = StringUtil.indexOf(allRstp, findStr.toString()
                .getBytes(), strLen);
        if (id2Offset == 0) {
            firstOffset = strLen;
        } else {
            findStr.delete(0, findStr.length());
            findStr.append(sepStart);
            findStr.append(id);
            findStr.append(sepField);
            strLen = findStr.length();
            firstOffset = StringUtil.indexOf(rstp, 0, findStr.toString()
                    .getBytes(), allRstp.length);
            if (firstOffset < 0) {
                return null;
            }
            firstOffset += strLen;
        }

        int i = 0;
        char tempChar = ' ';
        while (rstp[firstOffset + i] != 0) {
            tempChar = (char) rstp[firstOffset + i];
            if (tempChar == sepStart || tempChar == sepEnd) {
                break;
            }
            i++;
        }
        return new String(rstp, firstOffset, i);
    }

    public int getInt(int id) {
        String str = getString(id);
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }

    }

    public int getTimePart(int id) {
        try {

            String str = this.getString(id);
            return Integer.parseInt(str.substring(9));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getDatePart(int id) {
        try {
            String str = this.getString(id);
            return Integer.parseInt(str.substring(0, 8));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
