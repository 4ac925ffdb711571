package com.obnonia.wealth.trade.optiontrade.model;

/**
 * Pairs a name with an EntrustInfo. Both are stored as given, with no null check.
 */
public class NamedInfo {
    public String name;
    public EntrustInfo info;

    public NamedInfo(String name, EntrustInfo info) {
        this.name = name;
        this.info = info;
    }
}
