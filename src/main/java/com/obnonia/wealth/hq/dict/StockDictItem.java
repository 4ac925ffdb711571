package com.obnonia.wealth.hq.dict;

/**
 * One dictionary entry: code (zqdm), name (zqmc), category (zqlb) and market.
 */
public class StockDictItem {
    public String zqdm;
    public String zqmc;
    public byte zqlb;
    public byte market;
}
