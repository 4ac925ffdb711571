/*
 * Wraps a list of QuoteRecord items that starts empty.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class ItemListHolder {
    public List<QuoteRecord> items = new ArrayList<QuoteRecord>();
}
