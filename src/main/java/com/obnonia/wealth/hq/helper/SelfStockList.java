/*
 * Holds a public, mutable list of StockCode entries, starting empty.
 */
package com.obnonia.wealth.hq.helper;

import com.obnonia.wealth.hq.bean.StockCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股列表
 */
public class SelfStockList {
    public List<StockCode> stocks = new ArrayList<>();
}
