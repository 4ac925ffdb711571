/*
 * Request fields for the max-quantity query on an option contract. buySellType and openCloseFlag
 * start at 1, and the other ints start at 0.
 */
package com.obnonia.wealth.trade.optiontrade.model;

/**
 * 最大数量查询请求
 */
public class MaxAmountQuery extends BaseAccount {
    /**
     * 股东账号
     */
    public String shareholderAccount;
    /**
     * 市场
     */
    public int market;
    /**
     * 合约代码
     */
    public String contractCode;
    /**
     * 买卖类别
     */
    public int buySellType=1;
    /**
     * 开平仓标志
     */
    public int openCloseFlag=1;
    /**
     * 备兑标志
     */
    public int bdFlag;
    /**
     * Defaults to "", so toString shows empty quotes for it rather than null.
     */
    public String contractType="";
    /**
     * 委托价格
     */
    public String entrustPrice;
    /**
     * 证券类别
     */
    public int securityCategory;
    /**
     * 价格类别
     */
    public int priceType;
    /**
     * FOK 标志
     */
    public  int fokFlag;

    @Override
    public String toString() {
        // Lists the query fields under short keys and leaves out fundAccount and tradePassword. If
        // entrustPrice is unset, it prints as null.
        return "QuMaxAmount{" +
                "gdzh='" + shareholderAccount + '\'' +
                ", hydm='" + contractCode + '\'' +
                ", market=" + market +
                ", mmlb=" + buySellType +
                ", kpcFlag=" + openCloseFlag +
                ", bdFlag=" + bdFlag +
                ", xqType='" + contractType + '\'' +
                ", wtPrice='" + entrustPrice + '\'' +
                ", zqlb=" + securityCategory +
                ", jglb=" + priceType +
                ", fokFlag=" + fokFlag +
                '}';
    }
}
