package com.obnonia.wealth.trade.optiontrade.model;

/**
 * Pairs a name with an OptionInfo. Both are stored as given, with no null check.
 */
public class NamedInfo {
    public String name;
    public OptionInfo info;

    public NamedInfo(String name, OptionInfo info) {
        this.name = name;
        this.info = info;
    }
}
