package com.obnonia.wealth.trade.common.bean;

/**
 * A bank or fund account on the bank transfer screens, and a row of the transfer history.
 */
public class BankAccount {
    public String accountNo;
    public String amount;
    public String bankAccountNo;
    public String bankCode;
    public String bankName;
    public String bankNo;
    public String currency;
    public String currencyCode;
    public String currencyName;
    public String fundAccount;
    public String remark;
    public String status;
    public String time;
    public String transferNo;
}
