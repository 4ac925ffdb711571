/*
 * Wraps a list of StockListQuery menu entries that starts empty rather than null.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import com.obnonia.wealth.hq.bean.StockListQuery;

import java.util.ArrayList;
import java.util.List;

public class TMenu {
    public List<StockListQuery> menuList = new ArrayList<>();

}
