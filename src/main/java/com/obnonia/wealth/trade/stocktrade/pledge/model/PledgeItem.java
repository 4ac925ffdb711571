/*
 * Plain record for one security row of a pledge item list reply; every field stays a string.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.model;

public class PledgeItem {
    public String stockCode;
    public String stockName;
    public String accountNo;
    public String pledgeQuantity;
    public String initialAmount;
    public String remark;
}
