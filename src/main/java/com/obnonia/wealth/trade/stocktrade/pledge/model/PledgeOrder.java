/*
 * A mutable field holder with no methods: the four lists are created empty so callers can add
 * without a null check, the two booleans start false, the two ints start at 0 and every String
 * starts null.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one stock-pledge order: the account, the chosen holding and contract, and the lists behind the pickers.
 */
public class PledgeOrder {
    public int accountCode;
    public int accountType;
    public String amount;
    public String availableQuantity;
    /**
     * batch and confirmed default to false until set.
     */
    public boolean batch;
    public String bizFlag;
    public String businessCode;
    public String businessType;
    public boolean confirmed;
    public String contractCode;
    public String contractName;
    public String contractNo;
    public String days;
    /**
     * details and protocols hold the same element type but are separate lists; filling one leaves
     * the other empty.
     */
    public List<PledgeDetail> details = new ArrayList<>();
    public String entrustType;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;
    public String extra6;
    public String extra7;
    public String funcCode;
    public String functionId;
    public String fundCode;
    public String holderAccount;
    /**
     * Starts as an empty ArrayList; the field is public, so it can still be replaced, including
     * with null.
     */
    public List<PledgeHolding> holdings = new ArrayList<>();
    public String interestMoney;
    public String interestRate;
    public String loanMoney;
    public String lprDay;
    public String market;
    public String orderType;
    public List<PledgeItem> pledgeItems = new ArrayList<>();
    public String pledgeNo;
    public String pledgedQuantity;
    public String price;
    public String priceType;
    public String protocolId;
    public String protocolName;
    public String protocolNo;
    public String protocolSerial;
    public List<PledgeDetail> protocols = new ArrayList<>();
    public String quantity;
    public String relateNo;
    public String remark;
    public String repaymentMoney;
    public String serialNo;
    public String shareholderCode;
    public String stockCode;
    public String stockName;
    public String tradeCode;
}
