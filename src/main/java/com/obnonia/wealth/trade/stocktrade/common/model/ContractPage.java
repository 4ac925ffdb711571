/*
 * One step page of a contract flow; EectronicContractActivity reads only its title and url.
 */
package com.obnonia.wealth.trade.stocktrade.common.model;

public class ContractPage {
    public String title;
    public String url;
    public String sign;
    public int type;
    public String content;
    public int status;
}
