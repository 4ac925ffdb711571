/*
 * Holds a start and end index together with a text value.
 */
package com.obnonia.wealth.trade.common.bean;

public class IndexRange {

    public int start;
    public int end;
    public String text;
}
