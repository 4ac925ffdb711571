package com.obnonia.wealth.trade.stocktrade.common.model;

/**
 * A protocol (agreement) row: its config (title, id, file, flags), a shareholder account's sign state, and what the sign/close request sends.
 */
public class DetailSubmitInfo {
    public String account;
    public String clientId;
    public String fileName;
    public String fundAccount;
    public int market;
    public String marketName;
    public String name;
    public boolean needQuery;
    public String operation;
    public String protocolCode;
    public int protocolId;
    public boolean showAccount;
    public boolean showState;
    public String status = "0";
    public String submitFlag;
}
