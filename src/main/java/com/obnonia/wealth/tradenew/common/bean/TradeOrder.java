package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;

/**
 * One order of the unified-account trade: what the buy/sell form sends (code, price, amount,
 * market), what a list row hands to the form (orderNo, quoteType, strategyType), and the deal
 * fields a detail row is mapped to (trade*). Passed between screens as an Intent extra.
 */
public class TradeOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String name;
    /** Trade market id of a holding or quote. */
    public int market;
    public int marketId;
    /** Market value (money type) of the market, as text. */
    public String marketValue;
    public String price;
    public String amount;
    /** Amount of the order before a modification. */
    public String originalAmount;
    public String maxAmount;
    public String fullAmount;
    /** 1 buy, 2 sell. */
    public int direction;
    public int bsFlag;
    public int buySellFlag;
    public int orderType;
    public int subType;
    public int modifyFlag;
    public String orderNo;
    /** Field 574 of an order row (its status); a request sends quoteType, the order type, in 574. */
    public String orderMode;
    public String quoteType;
    public String reference;
    public int strategyType;
    /** GTD time of a strategy order. */
    public String validTime;
    public String conditionInfo;
    /** Not sent: a request sends the order's money type from marketValue (field 200). */
    public String moneyType;
    public String key;
    /** 1 buy, 2 sell when opened from a holding row. */
    public int type;
    public String value;
    public String extra;
    public String fullTypeId;

    public String tradeNo;
    public int tradeType;
    public String tradePrice;
    public String tradeAmount;
    public String tradeStatus;
    public String tradeTime;
    public int tradeCount;
    public String tradeName;
    public int tradeFlag;
    public String undealCount;
}
