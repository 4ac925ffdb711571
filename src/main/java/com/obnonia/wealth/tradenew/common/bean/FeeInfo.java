package com.obnonia.wealth.tradenew.common.bean;

/**
 * Plain holder; every field is a string, including rate.
 */
public class FeeInfo {
    public String title;

    public String unit;

    public String value;

    public String rate;

    public String code;
}
