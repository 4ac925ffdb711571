/*
 * Pairs an integer block id with the StockEntry items that belong to it.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class BlockGroup {
    public int blockId;
    public List<StockEntry> stocks = new ArrayList<>();

}
