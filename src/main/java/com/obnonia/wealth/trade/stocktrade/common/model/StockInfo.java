package com.obnonia.wealth.trade.stocktrade.common.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A wealth product (多金宝, private fund, OTC) row or order: what the product screens fill in and
 * the 96/x requests send, and what their reply handlers read back.
 */
public class StockInfo {
    public String agreementNo;
    public String amount;
    public String available;
    public String availableAmount;
    public String bonusType;
    public String businessCode;
    public String businessType;
    public String code;
    public String contactName;
    public String contactPhone;
    public String beginDate;
    public String bsFlag;
    public String confirmInfo;
    public String contractNo;
    public String contractStatus;
    public String endDate;
    public String entrustPrice;
    public String exchange;
    public String extraInfo;
    public String orderNo;
    public String rate;
    public String serialNo;
    public String term;
    public String dealAmount;
    public String entrustNo;
    public String entrustType;
    public String fundAccount;
    public List<String> issuerNames = new ArrayList<>();
    public String market;
    public String name;
    public List<OpenedAccount> openedAccounts = new ArrayList<>();
    public String orderTime;
    public String orderType;
    public String orgCode;
    public List<Organization> organizations = new ArrayList<>();
    public String price;
    public String productCode;
    public String productName;
    public String protocolId;
    public String protocolList;
    public String quantity;
    public String queryFlag;
    public String queryMode;
    public String queryType;
    public String recordMarket;
    public List<StockInfo> records = new ArrayList<>();
    public String remark;
    public List<String> riskTestItems = new ArrayList<>();
    public String stockAccount;
    public String stockCode;
    public String stockName;
    public String url;
    public String withdrawRemark;

    /** A product contract offered before an account is opened. */
    /** A product account already opened at an organization. */
    public class OpenedAccount {
        public String orgCode;
        public String accountCode;
        public String accountName;
        public String accountStatus;
    }

    /** An organization (product issuer) at which an account can be opened. */
    public class Organization {
        public String orgName;
        public String orgCode;
        public String contractKey;
    }
}
