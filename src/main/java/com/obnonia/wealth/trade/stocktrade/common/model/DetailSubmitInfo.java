package com.obnonia.wealth.trade.stocktrade.common.model;

/**
 * A protocol (agreement) row: its config (title, id, file, flags), a shareholder account's sign state, and what the sign/close request sends.
 */
public class DetailSubmitInfo {
    public String account;
    public String accountNo;
    public String clientId;
    public String entrustNo;
    public String fileName;
    public String fundAccount;
    public int market;
    public String marketName;
    public String name;
    public boolean needQuery;
    public String operation;
    public String priceType;
    public String protocolCode;
    public int protocolId;
    public int quantity;
    public String referNo;
    public String secType;
    public boolean showAccount;
    public boolean showState;
    public String status;
    public String submitFlag;
    public String time;
}
