package com.obnonia.wealth.tradenew.ipo.entity;

/**
 * One row of the stock list; price stays as unparsed text.
 */
public class IpoStockItem {
    public String code;

    public String name;

    public String price;
}
