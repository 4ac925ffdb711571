package com.obnonia.wealth.trade.stocktrade.finance.bean;

/**
 * A wealth-product contract request: product, order and protocol fields, plus raw field slots.
 */
public class FinanceOrder implements java.io.Serializable {
    public String accountId;
    public String accountNo;
    public String field1442;
    public String field407;
    public String field558;
    public String orderNo;
    public String productCode;
    public String protocolType;
    public String queryFlag;
}
