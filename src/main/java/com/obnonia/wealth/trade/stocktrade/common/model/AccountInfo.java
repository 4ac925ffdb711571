package com.obnonia.wealth.trade.stocktrade.common.model;

/**
 * A stock account's check or query result: risk level and dates, a return code and message, and what the account requests send.
 */
public class AccountInfo {
    public String accountId;
    public String accountNo;
    public String bizCode;
    public String certNo;
    public String certType;
    public int code;
    public String coveredMaxBuy;
    public String expireDate;
    public String message;
    public String name;
    public String operationType;
    public int orderCode;
    public String queryFlag;
    public String riskExpireDate;
    public String riskLevel;
    public String status;
    public String touchedMaxBuy;
    public String touchedMaxSell;
}
