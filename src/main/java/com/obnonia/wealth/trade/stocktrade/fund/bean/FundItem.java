/*
 * Mutable name-and-code pair with public fields and no behavior.
 */
package com.obnonia.wealth.trade.stocktrade.fund.bean;

public class FundItem {

    public String name;

    public String code;
}
