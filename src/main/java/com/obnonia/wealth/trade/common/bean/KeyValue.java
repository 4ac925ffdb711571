/*
 * Groups an int code with a name and a value string.
 */
package com.obnonia.wealth.trade.common.bean;

public class KeyValue {
    public int code;
    public String name;
    public String value;
}
