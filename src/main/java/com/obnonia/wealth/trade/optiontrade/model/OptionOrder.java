/*
 * Request fields for placing one option order: account, contract, market, side, price, quantity,
 * open/close flag, price type and FOK flag. The price is held as a String and the quantity as an
 * int.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class OptionOrder extends BaseAccount {
    /**
     * 股东账号
     */
    public String shareholderAccount;
    /**
     * 期权合约代码
     */
    public String contractCode;
    /**
     * 交易市场
     */
    public int market;
    /**
     * 买卖类别
     */
    public int buySellType;
    /**
     * 委托价格
     */
    public String entrustPrice;
    /**
     * 委托数量
     */
    public int entrustQuantity;
    /**
     * 开平仓标志
     */
    public int openCloseFlag;
    /**
     * 价格类别
     */
    public int priceType;
    /**
     * FOK标识
     */
    public int fokFlag;
    /***
     * 证券类型
     **/
    public int securityType = 27;

    /**
     * Unlike the other ints, securityType above starts at 27 instead of 0, so callers that never
     * set it send that value.
     */
    public int orderFlag = 0;
    public String note = "";
    public String contractName;

    @Override
    public String toString() {
        // Leaves out orderFlag, note and contractName.
        return "资金账户：" + fundAccount +
                "交易密码：" + tradePassword +
                "股东账号：" + shareholderAccount +
                "期权合约代码：" + contractCode +
                "交易市场：" + market +
                "买卖类别：" + buySellType +
                "开平仓标志：" + openCloseFlag +
                "委托价格：" + entrustPrice +
                "委托数量：" + entrustQuantity +
                "价格类别：" + priceType +
                "FOK标识：" + fokFlag +
                "证券类型：" + securityType;
    }
}
