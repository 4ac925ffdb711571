package com.obnonia.wealth.tradenew.common.bean;

/**
 * Order book of one code (reply to 6/0): the order fields, up to ten legs, and the quote fields
 * the buy/sell form shows (ten levels of prices and volumes, price unit, lot).
 */
public class OrderBookBean {
    public String orderId;
    public String orderTime;
    public int orderType;
    public String stockCode;
    public String stockName;
    public String name;
    public String price;
    public String quantity;
    public String dealQuantity;
    public String dealPrice;
    public String dealAmount;
    public String status;
    public String statusText;
    public int direction;
    public String remark;
    public int market;
    public String bsFlag;
    public int entrustType;
    public int kind;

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
    public String referencePrice;
    public String reference;
    public String priceText;
    public int lotSize;
    public int multiplier = 1;
    public String sellLimit;
    public String conditionInfo;
    public String askPrice;
    public String bidPrice;
    public String[] askPrices = new String[10];
    public String[] bidPrices = new String[10];
    public String[] buyPrices = new String[10];
    public String[] sellPrices = new String[10];
    public String[] buyVolumes = new String[10];
    public String[] sellVolumes = new String[10];
}
