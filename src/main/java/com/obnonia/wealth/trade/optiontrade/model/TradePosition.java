/*
 * Identifies one contract position by contract code and market, plus an int flag that starts at 0.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class TradePosition extends BaseAccount {
    public int flag = 0;
    /**
     * 合约代码
     */
    public String contractCode;
    /**
     * 交易市场
     */
    public int market;

    @Override
    public String toString() {
        // Prints only contractCode, market and flag; the inherited account fields are left out.
        return "TradePosition{" +
                "hydm='" + contractCode + '\'' +
                ", market=" + market +
                ", flag=" + flag +
                '}';
    }
}
