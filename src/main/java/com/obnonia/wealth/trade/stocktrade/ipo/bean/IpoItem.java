package com.obnonia.wealth.trade.stocktrade.ipo.bean;

/**
 * One IPO row: the listed stock, its subscription limit and the amount the user enters.
 */
public class IpoItem {
    public String amount;
    public boolean checked;
    public String code;
    public String date;
    public int marketType;
    public String maxEntrustAmount;
    public String name;
    public String price;
    public String priceType;
    public String status;
    public String targetAmount;
    public String unit = "";
}
