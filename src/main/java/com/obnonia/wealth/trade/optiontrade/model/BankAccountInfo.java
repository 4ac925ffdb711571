/*
 * Mixes account, transfer and holding values in one plain bean. Price and value fields such as
 * buyPrice, costPrice, marketValue and profit are ints, while amount is text, so callers cannot
 * assume one numeric form. The int flag fields read as 0 until set.
 */
package com.obnonia.wealth.trade.optiontrade.model;

/**
 * A bank account of the option account and the transfer request made on it.
 */
public class BankAccountInfo {
    public String account;
    public String amount;
    public int availableQty;
    public String bankAccount;
    public String bankCode;
    public String bankPassword;
    public String bankPwd;
    public String branch;
    public int buyPrice;
    public String clientId;
    public String contractCode;
    public int costPrice;
    public String currency;
    public int direction;
    public String flag;
    public int frozenQty;
    public String fundId;
    public String fundPwd;
    public int inAccountFlag;
    public int inBankFlag;
    public String market;
    public int marketValue;
    public String name;
    public int outAccountFlag;
    public int outBankFlag;
    public String password;
    public int profit;
    public int quantity;
    public int queryAccountFlag;
    public int queryBankFlag;
    public String remark;
    public int sellPrice;
    public int transferMode;
    public String transferPwd;
    public int transferType;
}
