/*
 * Holds raw response bytes together with a list of integer indexes and the StockEntry items.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class QuoteResult {
    /**
     * rawData starts as null, while both lists start empty.
     */
    public byte[] rawData;

    public List<Integer> indexes = new ArrayList<>();

    public List<StockEntry> stocks = new ArrayList<>();
}
