package com.obnonia.wealth.trade.common.bean;

/**
 * A name/code pair from the trade config (e.g. an order type).
 */
public class ConfigItem {
    public String code;
    public String name;
}
