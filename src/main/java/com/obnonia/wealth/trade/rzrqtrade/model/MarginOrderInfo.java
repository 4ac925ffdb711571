package com.obnonia.wealth.trade.rzrqtrade.model;

/**
 * An order or a vote sent on the margin or stock account; vote rows carry the choice and the result that is sent.
 */
public class MarginOrderInfo implements java.io.Serializable {
    public String accountId;
    public int accountType;
    public String bankSeq;
    public String batchNo;
    public String bizCode;
    public String bizType;
    public String bsFlag;
    public String contentId;
    public String electCount;
    public String entrustPrice;
    public String exchangeCode;
    public String field1162;
    public String field1518;
    public String field183;
    public int field22;
    public String fundSeq;
    public int market;
    public String meetingCode;
    public String meetingId;
    public String opinion;
    public String opinionCode;
    public String orderFlag;
    public String orderNo;
    public String orderType;
    public String planCode;
    public String planType;
    public String price;
    public String priceText;
    public String priceType;
    public String projectId;
    public String projectName;
    public String projectTypeCode;
    public String projectTypeName;
    public String quantity;
    public String relation;
    public String relationCode;
    public String securityCode;
    public String shareholderAccount;
    public String shareholderCode;
    public String stockCode;
    public String stockName;
    public String title;
    public String voteAmount;
    public String voteChoice;
    public String voteMotion;
    public String voteResult;
}
