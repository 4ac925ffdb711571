package com.obnonia.wealth.trade.stocktrade.common.model;

/**
 * A risk-disclosure confirmation for a product order (sent with the order's code, price type and quantity).
 */
public class ConfirmInfo {
    public String accountNo;
    public String extra1;
    public String extra2;
    public String name;
    public String priceType;
    public String productCode;
    public int quantity;
}
