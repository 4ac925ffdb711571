/*
 * Serializable expandable group holding its position, an expanded flag and a list of GroupItem
 * entries. items starts null until it is assigned.
 */
package com.obnonia.wealth.tradenew.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Group implements Serializable {
    public boolean expanded;

    public int position;

    public List<GroupItem> items;

    /**
     * supportMarkets starts empty; the other fields start null.
     */
    public static class GroupItem implements Serializable {
        public String name;

        public String icon;

        public String code;

        public String cfgFileName;

        public String tradeFileName;

        public List<String> supportMarkets = new ArrayList<>();
    }
}
