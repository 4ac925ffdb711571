/*
 * Pairs one Security with a list of TrendPoint items that starts empty.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class StockSnapshot {
    public List<TrendPoint> items = new ArrayList<>();
    public Security stock;
}
