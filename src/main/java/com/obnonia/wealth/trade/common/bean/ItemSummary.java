/*
 * Holds a title with a start and end int; nothing is preset.
 */
package com.obnonia.wealth.trade.common.bean;

public class ItemSummary {

    public String title;
    public int start;
    public int end;
}
