/*
 * Links an account and a contract with a remark and two int codes. accountNo and contractCode
 * start as "", and remark starts as null.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class OptionExtra extends BaseAccount {
    public String accountNo = "";
    public String contractCode = "";
    public String remark;

    public int kind;
    public int flag;
}
