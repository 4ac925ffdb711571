/*
 * Named group with a market byte and an integer id, holding an ordered list of TrendPoint items.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票组
 *
 */
public class StockGroup {
    public byte market;
    public int id;
    public List<TrendPoint> items = new ArrayList<>();
    public String name;
}
