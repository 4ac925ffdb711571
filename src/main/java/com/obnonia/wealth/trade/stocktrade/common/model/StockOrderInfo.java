package com.obnonia.wealth.trade.stocktrade.common.model;

/**
 * A product order row decoded from a configured query's columns.
 */
public class StockOrderInfo {
    public String accountId;
    public String field1177;
    public String field1203;
    public String field190;
    public String field193;
    public String field553;
    public String field558;
}
