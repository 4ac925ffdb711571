package com.obnonia.wealth.hq.dict;

import java.util.ArrayList;
import java.util.List;

/**
 * One market's code dictionary ([145,5]); md5Flag identifies the version the server holds.
 */
public class StockDictResp {
    public byte market;
    public String md5Flag;
    public List<StockDictItem> mDictList = new ArrayList<>();
}
