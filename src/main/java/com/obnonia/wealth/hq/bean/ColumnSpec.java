/*
 * Describes a requested column set by main and sub function numbers, paging, sort and push flag,
 * with three preset arrays of field ids.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 要求的列格式描述
 */
public class ColumnSpec {
    public byte mainNo;//主功能号
    public byte secondNo;//子功能号
    public short startPos;//起始位置
    public short num;//请求数量
    public byte sortType;//排序方式
    public int pushFlag;//是否推送
    /**
     * defaultFields and extraFields start with the same contents but are separate arrays, so
     * changing one leaves the other as it is.
     */
    public byte[] defaultFields = {
            32,
            10, 5, 19, 23, 9, 1, 11};
    public byte[] extraFields = {
            32,
            10, 5, 19, 23, 9, 1, 11};
    public byte[] minimalFields = {
            1,
            2};
}
