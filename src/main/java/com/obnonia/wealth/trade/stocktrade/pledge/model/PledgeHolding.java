/*
 * Plain holder for one row of a pledge holdings reply, all strings.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.model;

public class PledgeHolding {
    public String stockCode;
    public String stockName;
    public String availableQuantity;
    public String pledgedQuantity;
}
