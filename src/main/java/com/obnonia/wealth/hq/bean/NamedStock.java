/*
 * Pairs a text string with a StockEntry that is created empty together with the holder.
 */
package com.obnonia.wealth.hq.bean;

public class NamedStock {
    public StockEntry stock = new StockEntry();

    public String text;
}
