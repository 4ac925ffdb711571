package com.obnonia.wealth.tradenew.common.jsonbean;

/**
 * One entry of maximum_support_moneytypes: a currency the account can hold.
 */
public class MaximumSupportMoneytypesBean {
    private int moneytype;
    private String name;
    private String simplified;
    private String icon;

    public int getMoneytype() {
        return moneytype;
    }

    public String getName() {
        return name;
    }

    public String getSimplified() {
        return simplified;
    }

    public String getIcon() {
        return icon;
    }
}
