/*
 * Holds one account row as public fields with no logic. Nearly every value is kept as server text
 * rather than as a parsed number, so callers must convert amounts themselves. Several fields
 * overlap by name, such as available, availableFund, availableFunds and availableBalance, and
 * nothing in the class links or fills them, so each stays null until a caller sets it.
 */
package com.obnonia.wealth.trade.common.bean;

import java.util.List;

/**
 * A balance or asset row of an account (per currency or per holding).
 */
public class AccountItem {
    public String account;
    public String accountId;
    public String allowBuy;
    public String allowCreditSale;
    public String allowSale;
    public String altAvailableBalance;
    public String asset;
    public String available;
    public String availableAmount;
    public String availableBalance;
    public String availableFund;
    public String availableFunds;
    public String balance;
    public String baseType;
    public String closeValue;
    public String code;
    /**
     * Starts as an empty list on every new item, so callers can add or iterate columns without a
     * null check.
     */
    public List<MoneyTypeColumn> columns = new java.util.ArrayList<>();
    public String convertedAsset;
    public String cost;
    public String costPrice;
    public String deduction;
    public String depositBalance;
    public String drawableBalance;
    public String exchangeRate;
    public String flag;
    public String floatingProfit;
    public String frozenFund;
    public String frozenFunds;
    public String fundBalance;
    public String id;
    public String lastPrice;
    public String market;
    public String marketType;
    public String marketValue;
    public String moneyType;
    public String moneyTypeName;
    public String name;
    public String netAsset;
    public String positionDirection;
    public String price;
    public String profitLoss;
    public String quantity;
    public String rateMode;
    public String rateUnit;
    public String rateValue;
    public String remark;
    public String stockName;
    public String targetType;
    public String totalAsset;
    public String totalProfit;
    public String type;
    public String value;
    public String withdrawableFund;

    /** One configured column of a currency's asset row. */
    public static class MoneyTypeColumn {
        /**
         * The numeric codes (moneyType, nameType, fieldNo, valueType) are ints, while name and
         * value stay text.
         */
        public int moneyType;
        public String name;
        public int nameType;
        public int fieldNo;
        /**
         * Kept as text whatever valueType holds; nothing in this class formats it.
         */
        public String value;
        public int valueType;
    }
}
