/*
 * Plain holder for entrust fields parsed by the account and contract presenters.
 */
package com.obnonia.wealth.trade.rzrqtrade.model;

public class RzrqEntrustInfo {
    public String entrustDate;
    public String entrustName;
    public String entrustNo;
    public String entrustStatus;
}
