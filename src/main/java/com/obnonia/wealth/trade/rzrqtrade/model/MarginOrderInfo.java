package com.obnonia.wealth.trade.rzrqtrade.model;

/**
 * An order or a vote sent on the margin or stock account; vote rows carry the choice and the result that is sent.
 */
public class MarginOrderInfo implements java.io.Serializable {
    public String accountId;
    public int accountType;
    public String contentId;
    public String electCount;
    public int market;
    public String meetingCode;
    public String meetingId;
    public String opinion;
    public String opinionCode;
    public String orderFlag;
    public String orderNo;
    public String planCode;
    public String planType;
    public String projectId;
    public String projectName;
    public String projectTypeCode;
    public String projectTypeName;
    public String quantity;
    public String relation;
    public String relationCode;
    public String shareholderAccount;
    public String stockCode;
    public String stockName;
    public String title;
    public String voteAmount;
    public String voteChoice;
    public String voteMotion;
    public String voteResult;
}
