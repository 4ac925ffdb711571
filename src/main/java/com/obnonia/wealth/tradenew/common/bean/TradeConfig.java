package com.obnonia.wealth.tradenew.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * groups starts empty. Every other object field starts null until assigned.
 */
public class TradeConfig {
    public String name;

    public Region strategyInfo;

    public Market quotationInfo;

    public SectionItem section;

    public Range amountStep;

    public Tag priceStep;

    public String icon;

    public boolean enabled;

    public int type;

    public int count;

    public List<FeeInfo> groups = new ArrayList<>();

    /**
     * Trade permission of one market: its hq_source labels, market type, permission level and money type.
     */
    public static class Section {
        public SectionItem labels;

        public int marketType;

        public int permission;

        public int count;
    }

    public static class SectionItem {
        public int quoteFlag;

        public String text0;

        public String text1;

        public String text2;
    }

    /**
     * Lot setting of a market (min_trade): where the lot comes from (type) and the configured lot.
     */
    public static class Range {
        public int type;

        public int unit;
    }

    public static class Tag {
        public String stepRanges;

        public String value;

        public int type;
    }
}
