/*
 * Pairs a stock group with a security quote; both are given at construction and can be replaced
 * later.
 */
package com.obnonia.wealth.hq.event;

import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.StockGroup;

public class StockPair {
    public StockGroup stock;
    public Security quote;

    public StockPair(StockGroup stock, Security quote) {
        this.stock = stock;
        this.quote = quote;
    }
}
