/*
 * Holds two lists, names and QueryResult groups, both starting empty rather than null.
 */
package com.obnonia.wealth.trade.common.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryGroup {
    public List<String> names = new ArrayList<>();
    public List<QueryResult> groups = new ArrayList<>();
}
