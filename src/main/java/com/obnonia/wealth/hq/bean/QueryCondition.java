/*
 * Query filter with a market, a sub type, a descending switch, a flags byte, a limit and start and
 * end dates.
 */
package com.obnonia.wealth.hq.bean;

public class QueryCondition {
    public byte market;
    public byte subType;
    public boolean descending;
    public byte flags;
    public int limit;
    public int startDate;
    public int endDate;
}
