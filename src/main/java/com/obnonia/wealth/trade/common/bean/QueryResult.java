/*
 * Indexed, titled result carrying a range, a count, StockEntry items, int ids and int-keyed extra
 * strings.
 */
package com.obnonia.wealth.trade.common.bean;

import android.util.SparseArray;

import com.obnonia.wealth.hq.bean.StockEntry;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {
    public int index;
    public String title;
    public String label;
    public String code;
    public int type;
    public int start;
    public int end;
    public int count;
    /**
     * StockEntry here is the hq.bean class, not the one in this package.
     */
    public List<StockEntry> items = new ArrayList<>();
    public List<Integer> ids = new ArrayList<>();
    public SparseArray<String> extras = new SparseArray<>();
}
