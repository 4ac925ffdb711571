package com.obnonia.wealth.tradenew.common.jsonbean;

/**
 * One labelled value under the buy/sell form: its title and the id of the value it shows.
 */
public class BuySellColumnsBean {
    private String name;
    private String no;

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }
}
