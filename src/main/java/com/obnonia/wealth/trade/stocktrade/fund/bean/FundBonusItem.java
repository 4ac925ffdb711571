/*
 * Only public String fields, each null until set; with no methods or constructor logic, nothing
 * here checks the document, contact, date or rate values.
 */
package com.obnonia.wealth.trade.stocktrade.fund.bean;

/**
 * A fund account-opening or dividend request, with the holder's details.
 */
public class FundBonusItem {
    public String accountName;
    public String address;
    public String bonusAmount;
    public String bonusCode;
    public String bonusDate;
    public String bonusPrice;
    public String bonusQty;
    public String bonusType;
    public String code;
    public String confirmFlag;
    public String documentNumber;
    public String documentType;
    public String email;
    public String ext1;
    public String ext2;
    public String ext3;
    public String flagCode;
    public String fundName;
    public String mobile;
    public String noticeFlag;
    public String orderType;
    public String phone;
    public String postalCode;
    /**
     * Four separate rate slots held as text, so any arithmetic on them needs parsing first; this
     * class ties none of them together.
     */
    public String rateA;
    public String rateB;
    public String rateC;
    public String rateD;
    public String remark;
    public String riskFlag;
    public String sexCode;
    public String taxFlag;
}
