/*
 * A plain field holder with no methods; most Strings start null, the two ints start at 0, and
 * nothing here links a code field to its matching name field.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.bean;

/**
 * A Hong Kong Connect order, vote or corporate-action declaration.
 */
public class GgtOrder {
    public String abstainAmount;
    public String account;
    public String adviceCode;
    public String agreeAmount;
    public String amount;
    public String behaviorCode;
    public String businessCode;
    public String businessName;
    public String businessType;
    public String code;
    public String declareAmount;
    public String declareTypeCode;
    public String declareTypeName;
    public String effectType;
    public String effectTypeName;
    public String entrustType;
    public String entrustTypeName;
    /**
     * These three start as empty strings rather than null, so they can be read or joined before a
     * caller sets them.
     */
    public String extCode1 = "";
    public String extCode2 = "";
    public String field183;
    public String field212;
    public String flag;
    public String ggtNo = "";
    public String isinCode;
    /**
     * Both ints default to 0 until set.
     */
    public int market;
    public int marketType;
    public String name;
    public String noticeCode;
    public String operateTypeCode;
    public String operateTypeName;
    public String opposeAmount;
    public String orderType;
    public String price;
    public String secondAmount;
    public String wtTypeName;
}
