package com.obnonia.wealth.tradenew.ipo.entity;

/**
 * One row of the IPO amount list (37/40): shares and the money they cost, as unparsed text.
 */
public class IpoStockItem {
    public String amount;

    public String name;

    public String totalMoney;
}
