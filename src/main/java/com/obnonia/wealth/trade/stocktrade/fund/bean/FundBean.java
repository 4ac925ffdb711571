/*
 * A plain holder of public fields with no methods or checks: the twenty-eight String fields start
 * null and the two ints start at 0 until a caller sets them.
 */
package com.obnonia.wealth.trade.stocktrade.fund.bean;

/**
 * One fund: its code, name, terms and the order the user places on it.
 */
public class FundBean {
    public String amount;
    public String availableAmount;
    public String bizType;
    public String bonusMode;
    public String bsFlag;
    public String capitalAccount;
    public String code;
    public String entrustNo;
    public String entrustStatus;
    public String entrustType;
    public String extraInfo;
    public String field405;
    public String fundAccount;
    public String fundMode;
    public String manager;
    public String market;
    public String minBuy;
    public String minRepurchase;
    public String name;
    public String orderType;
    public String prePrice;
    public String price;
    public String remark;
    public String repurchaseFlag;
    public String risk;
    /**
     * An int starting at 0, kept apart from the String risk field; nothing here keeps the two in
     * step.
     */
    public int riskLevel;
    public String state;
    public String targetCode;
    public String total;
    public int tradeClass;
}
