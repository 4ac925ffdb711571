/*
 * Read-only holder for the broker section of the trade config: eight values with getters and no
 * setters, so nothing in this class changes them once they are filled.
 */
package com.obnonia.wealth.tradenew.common.jsonbean;

/**
 * The trade config's stockjobber_info section (broker name, logo, service phone, agreement).
 */
public class StockjobberInfoConfigBean {
    private String tradecode;
    /**
     * Read through isTradepassword_enable; it is false when the config never sets it.
     */
    private boolean tradepassword_enable;
    private String name;
    private String icon;
    private String service_tel;
    private String showservice_tel;
    /**
     * Held as text, not as a number.
     */
    private String riskgrade;
    private String risktext;

    public String getTradecode() {
        return tradecode;
    }

    public boolean isTradepassword_enable() {
        return tradepassword_enable;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getService_tel() {
        return service_tel;
    }

    public String getShowservice_tel() {
        return showservice_tel;
    }

    public String getRiskgrade() {
        return riskgrade;
    }

    public String getRisktext() {
        return risktext;
    }
}
