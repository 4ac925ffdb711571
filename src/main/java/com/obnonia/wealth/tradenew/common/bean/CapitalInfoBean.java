package com.obnonia.wealth.tradenew.common.bean;

/**
 * Cash and position of one code: the position (37/2), the order receipt (35/4) and the cash
 * fields the buy/sell form shows.
 */
public class CapitalInfoBean {
    public String holderAccount;
    public String quantity;
    public String availableQuantity;
    public String costPrice;
    public String stockName;

    public String serialNo;
    public String contractNo;
    public String tradeTime;

    public String cash;
    public String cashText;
    public String availableCash;
    public String fee;
    public String freightText;
    public String label;
    public String latestPrice;
    public String price;
    public String value;
    public String moneyType;
    public String financeFlag;
}
