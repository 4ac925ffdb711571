package com.obnonia.wealth.tradenew.common.bean;

/**
 * Plain price holder; fields default to null and 0.
 */
public class PriceInfo {
    public String code;

    public double open;

    public double high;

    public double low;

    public double close;
}
