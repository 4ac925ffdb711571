/*
 * Holds a category's id, name and level; its options list starts empty, never null.
 */
package com.obnonia.wealth.trade.common.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryCategory {
    public String id;
    public String name;
    public int level;
    public List<QueryOption> options = new ArrayList<>();
}
