/*
 * Holds the fund account and trade password for the option models that extend it.
 */
package com.obnonia.wealth.trade.optiontrade.model;

public class BaseAccount {
    /**
     * 资金账号
     */
    public String fundAccount;
    /**
     * 交易密码
     */
    public String tradePassword;
}
