/*
 * Wraps a mutable list of TradeRecord entries that starts empty.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

public class TradeRecordList {
    public List<TradeRecord> records = new ArrayList<TradeRecord>();
}
