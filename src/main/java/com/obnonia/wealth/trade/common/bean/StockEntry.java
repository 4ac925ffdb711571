/*
 * Holds an entry with an int code, a label and a string value.
 */
package com.obnonia.wealth.trade.common.bean;

public class StockEntry {

    public int code;
    public String label;
    public String value;

}
