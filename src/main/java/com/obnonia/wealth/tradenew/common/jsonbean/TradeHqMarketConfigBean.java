package com.obnonia.wealth.tradenew.common.jsonbean;

/**
 * One entry of trade_hq_market: a trade market id and the quote market id it maps to.
 */
public class TradeHqMarketConfigBean {
    private int hq_mid;
    private int trade_mid;
    private String icon;

    public int getHq_mid() {
        return hq_mid;
    }

    public int getTrade_mid() {
        return trade_mid;
    }

    public String getIcon() {
        return icon;
    }
}
