package com.obnonia.wealth.trade.common.bean;

/**
 * The reply to an order, transfer or other submit: what the reply handlers read from the server's field table.
 */
public class EntrustResult {
    public String code;
    public String conditionNo;
    public String contractNo;
    public String entrustNo;
    public String errorNo;
    public String field559;
    public String inSerialNo;
    public String message;
    public String orderId;
    public String orderNo;
    public String outSerialNo;
    public String remark;
    public String result;
    public String resultInfo;
    public String returnCode;
    public String serialNo;
    public String submitMessage;
    public String submitStatus;
}
