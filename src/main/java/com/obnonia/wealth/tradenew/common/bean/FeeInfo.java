package com.obnonia.wealth.tradenew.common.bean;

/**
 * One entry of a market's next_trades menu; every field is a string.
 */
public class FeeInfo {
    public String name;

    public String iconName;

    public String clickedIcon;

    public String disableIcon;

    public String tradeType;
}
