/*
 * Mutable code-and-name pair; FinanceQueryPresenter fills one per queried record.
 */
package com.obnonia.wealth.trade.stocktrade.finance.bean;

public class FinanceItem {

    public String code;

    public String name;

}
