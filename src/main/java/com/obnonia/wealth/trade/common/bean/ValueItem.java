/*
 * Groups a name, a code and a text string.
 */
package com.obnonia.wealth.trade.common.bean;

public class ValueItem {
    public String name;
    public String code;
    public String text;
}
