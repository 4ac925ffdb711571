/*
 * Settings for one option contract on an account. Both fields and contract fields are public and
 * set directly.
 */
package com.obnonia.wealth.trade.optiontrade.model;

/**
 * securityCode starts as "" while the other strings start null, so an unset code prints as empty
 * rather than "null".
 */
public class ContractSetting extends BaseAccount {
    /**
     * 股东账号
     */
    public String shareholderAccount;
    /**
     * 证券代码
     */
    public String securityCode = "";
    /**
     * 证券类型
     */
    public int securityType;
    /**
     * 合约代码
     */
    public String contractCode;
    /**
     * 合约类别
     */
    public String contractType;
    public int clearingType;
    /**
     * 市场
     */
    public int market;
    /**
     * 控制开关
     */
    public int controlSwitch;
    public int settingWay;
    public String extraInfo;
    public String note;

    @Override
    public String toString() {
        // Covers the account, contract and control fields but leaves out tradePassword, extraInfo
        // and note.
        return "zjzh:" + fundAccount + ",gdzh:" + shareholderAccount + ",zqdm:" + securityCode + ",zqType:" + securityType + ",hydm:" + contractCode + ",hyType:" + contractType + ",clType:" + clearingType + ",market:" + market + ",controlSwitch:" + controlSwitch + ",settingWay:" + settingWay;
    }
}
