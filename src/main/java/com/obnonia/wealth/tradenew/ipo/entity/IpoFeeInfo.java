package com.obnonia.wealth.tradenew.ipo.entity;

/**
 * Fee and range data of one IPO (reply to 37/34), shown on the IPO order form.
 */
public class IpoFeeInfo {
    public String code;
    public String name;
    /** Money type (market) of the IPO, an integer as text. */
    public String moneyType;
    /** Fee of a cash subscription. */
    public String cashFee;
    /** Fee of a financed subscription. */
    public String financeFee;
    public String rangeMin;
    public String rangeMax;
    public int accountType;
    public String financePercent;
    public String availableCash;
}
