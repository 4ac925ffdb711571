/*
 * History query for one market and code over an integer date range, with a type, a count, a result
 * flag and the requested field ids.
 */
package com.obnonia.wealth.hq.bean;

import java.util.Arrays;

public class HistoryRequest {
    public byte market;
    public String code;
    public byte type = 2;
    public int startDate;
    /**
     * 99991231 is the largest eight-digit value, so the default end sits above any smaller date
     * int given as startDate.
     */
    public int endDate = 99991231;
    public short num = 100;
    public byte resFlag = 1;
    /**
     * Ten field ids, 1 through 10, are requested by default; a caller can replace the array to ask
     * for fewer.
     */
    public byte[] fieldList = new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    @Override
    public String toString() {
        return " market:" + market + " zqdm:" + code + " type:" + type + " startDate:" + startDate + " endDate:" + endDate + " num:" + num +
                " resFlag:" + resFlag + " filedList:" + Arrays.toString(fieldList);
    }
}
