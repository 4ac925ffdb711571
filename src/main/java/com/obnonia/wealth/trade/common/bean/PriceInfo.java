/*
 * Holds a label and content pair with a hint; emptyText starts as three dashes.
 */
package com.obnonia.wealth.trade.common.bean;

public class PriceInfo {
    public String label;
    public String content;
    public String emptyText = "---";
    public String hint;
}
