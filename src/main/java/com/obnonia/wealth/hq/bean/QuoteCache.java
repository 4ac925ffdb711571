/*
 * Quote list state for a left side and a right side. Each side has a list of Security, a
 * copy-on-write list of SparseArray maps from int keys to StockEntry, and a focused row. changed
 * collects StockEntry items.
 */
package com.obnonia.wealth.hq.bean;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QuoteCache {
    public List<Security> list = new ArrayList<Security>();
    /**
     * CopyOnWriteArrayList copies its array on every write, so an iteration sees a fixed snapshot
     * even while another thread adds to the list. The SparseArray objects inside are not
     * synchronized.
     */
    public CopyOnWriteArrayList<SparseArray<StockEntry>> sparseCache = new CopyOnWriteArrayList<SparseArray<StockEntry>>();
    public int leftFocusRow;
    public List<Security> rightList = new ArrayList<>();
    public CopyOnWriteArrayList<SparseArray<StockEntry>> rightSparse = new CopyOnWriteArrayList<SparseArray<StockEntry>>();
    public int rightFocusRow;
    public List<StockEntry> changed = new ArrayList<>();
}
