/*
 * One quote data point: a field id, a value, an index, a count, a kind, a timestamp, a flag and a
 * selection mark that defaults to false.
 */
package com.obnonia.wealth.hq.bean;

public class QuoteRecord {
    public int fieldId;
    public long value;
    public int index;
    public int count;
    public byte kind;
    public long timestamp;
    public byte flag;
    
    public boolean selected = false;
}
