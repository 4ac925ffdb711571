package com.obnonia.wealth.tradenew.common.bean;

/**
 * Code lookup of one code (reply to 6/0) as the buy/sell form reads it: last price 310 and previous
 * close 350, quote level 1898 (compared with the market's quote permission), sellable 312, price
 * unit 313, lot 311, and ten levels of the book: buy prices/volumes legNames/legValues (323.., 1900..),
 * sell prices/volumes legTexts/legExtras (333.., 1910..).
 */
public class OrderBookBean {
    public String orderId;
    public String orderTime;
    public int orderType;
    public String stockCode;
    public String stockName;
    public String name;
    public String dealAmount;
    public String status;
    public String statusText;
    public int direction;
    public String remark;
    public int market;
    public String bsFlag;

    public String[] legNames = new String[10];
    public String[] legTexts = new String[10];
    public long[] legValues = new long[10];
    public long[] legExtras = new long[10];

    public int marketId;
    public byte hqMid;
    public int typeCode;
    public int level;
    public int quoteFlag;
    public String lastPrice;
    public String basePrice;
    public String reference;
    public String priceText;
    public int lotSize;
    public int multiplier = 1;
    public String sellLimit;
    public String conditionInfo;
}
