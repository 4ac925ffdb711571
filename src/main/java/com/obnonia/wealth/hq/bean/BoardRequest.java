/*
 * Board list request named by boardId, with sort type, start position, count, field id bytes, push
 * flag and column count. toString prints every field except columnCount.
 */
package com.obnonia.wealth.hq.bean;

import java.util.Arrays;

public class BoardRequest {
    public String boardId;
    public int sortType = 0;//排序类型
    public int startPos = 0;
    public int num = -1;
    public byte[] fields;
    public int pushFlag = 1;
    public int columnCount = 19;

    @Override
    public String toString() {
        return "boardId='" + boardId + '\'' +
                ", sortType=" + sortType +
                ", startPos=" + startPos +
                ", num=" + num +
                ", fix=" + Arrays.toString(fields) +
                ", pushFlag=" + pushFlag;
    }
}
