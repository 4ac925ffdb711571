package com.obnonia.wealth.hq.bean.jsonbean;

/**
 * Option-contract screener query ([145,28]): the underlying, the filters chosen in
 * QLHybjFilterActivity and the page wanted.
 */
public class HybjBean implements java.io.Serializable {
    public byte market;
    public String code;
    public String name;
    public byte direction;
    public byte date;
    public byte xsd;
    public byte hyd;
    public byte flag;
    public byte sortType;
    public short startPos;
    public short num;
}
