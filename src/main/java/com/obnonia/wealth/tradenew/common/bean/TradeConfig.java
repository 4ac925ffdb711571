package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * groups starts empty. Every other object field starts null until assigned.
 */
public class TradeConfig {
    public String name;

    public Region market;

    public Market ruleSet;

    public SectionItem section;

    public Range sort;

    public Tag tag;

    public String code;

    public boolean enabled;

    public int type;

    public int count;

    public List<FeeInfo> groups = new ArrayList<>();

    /**
     * Plain holder of an item, an id, a start and a count.
     */
    public static class Section {
        public SectionItem item;

        public int id;

        public int start;

        public int count;
    }

    public static class SectionItem {
        public int id;

        public String title;

        public String text;

        public String code;
    }

    /**
     * Plain pair of int bounds; nothing here checks that min is at most max.
     */
    public static class Range {
        public int min;

        public int max;
    }

    public static class Tag {
        public String name;

        public String value;

        public int id;
    }
}
