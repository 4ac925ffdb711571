/*
 * Order query with a type, code, market, security type, date range and count. The copy constructor
 * and copyOf duplicate every field, and copyOf returns null for null input. adjustEndDate replaces
 * the default end date with another constant in one narrow case.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 查询委托请求类
 */
public class TradeOrder {
    /**
     * 类型
     */
    public byte type;
    /**
     * 证券代码
     */
    public String code;
    /**
     * 证券市场代码
     */
    public byte market = 1;
    /**
     * 证券类型
     */
    public byte stockType = 1;
    /**
     * 起始日期
     */
    public int startDate = 0;
    /**
     * 结束日期
     */
    public int endDate = 29991231;
    /**
     * 默认请求数量
     */
    public short num = 200;

    /**
     * A null argument throws NullPointerException; copyOf checks for null before calling this.
     */
    public TradeOrder(TradeOrder copy) {
        this.type = copy.type;
        this.code = copy.code;
        this.market = copy.market;
        this.stockType = copy.stockType;
        this.startDate = copy.startDate;
        this.endDate = copy.endDate;
        this.num = copy.num;
    }

    public static TradeOrder copyOf(TradeOrder tradeQuery) {
        if (tradeQuery == null) {
            return null;
        } else {
            return new TradeOrder(tradeQuery);
        }
    }

    public TradeOrder() {
    }

    public void adjustEndDate() {
        // Applies only when stockType is 4 to 7, market is 1 and endDate still holds the default
        // 29991231. For example, stockType 3 with the default end date keeps it, and any end date
        // set by the caller is kept too.
        if (this.stockType >= 4 && this.stockType <= 7 && 1 == this.market && 29991231 == this.endDate) {
            this.endDate = 2147223617;
        }
    }
}
