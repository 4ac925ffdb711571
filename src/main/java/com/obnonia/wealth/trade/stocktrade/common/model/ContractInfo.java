/*
 * Holds a contract with its header fields and a list of groups, each of which holds its own items
 * and the set of selected entries.
 */
package com.obnonia.wealth.trade.stocktrade.common.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContractInfo {


    public List<ContractGroup> groups = new ArrayList<ContractGroup>();
    /**
     * An inner, non-static class, so each group needs an enclosing ContractInfo instance to be
     * created.
     */
    public class ContractGroup{
        /**
         * Starts at -1, which is outside any valid list position.
         */
        public int index = -1;
        /**
         * A set, so adding the same number twice keeps one entry.
         */
        public Set<Integer> selected = new HashSet<>();
        public String title;
        public String code;
        public String remark;
        public String content;
        public List<ContractItem> items  = new ArrayList<>();
    }
    public String code;
    public String url;
    public String title,version,sign;
    public String remark,footer;
    public class ContractItem{
        public String name,value;
        public String code;
        public String remark;
    }
}
