/*
 * Plain fields with no methods: accountType starts at 0 and every String starts null, so amounts,
 * ratios and dates stay as unchecked text.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.model;

/**
 * One pledge contract: its numbers, stock, amounts and dates.
 */
public class PledgeDetail {
    public String accountNo;
    public int accountType;
    public String amount;
    public String contractCode;
    public String pledgeType;
    public String protocolNo;
    public String protocolSerial;
    public String quantity;
    public String rate;
    public String ratio;
    public String relateNo;
    public String remark;
    public String repurchaseDate;
    public String serialNo;
    public String stockCode;
    public String stockName;
}
