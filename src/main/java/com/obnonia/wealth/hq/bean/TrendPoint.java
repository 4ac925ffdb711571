package com.obnonia.wealth.hq.bean;

/**
 * One minute point of a trend ([145,33]): filled field by field by PacketParser.parseStockDetail,
 * drawn by the trend views. Prices are scaled by 10^4 like the rest of the quote data.
 */
public class TrendPoint {
    public int price;          // 最新价
    public int avgPrice;       // 均价
    public long volume;        // 成交量
    public long amount;        // 成交额
    public String time;        // 时间 (HH:mm)
    public long currentVolume; // 现手
    public int volumeRatio;    // 量比
    public int mainForce;      // 分时主力 (DDX)
    public double ema;
    public int visible;

    public int low;
    public int open;
    public int prevClose;
    public int buyCount;
    public int sellCount;
    public int holdCount;
    public int bidCount;
    public int askCount;
    public int accVolume;
    public int flagA;
    public int flagB;
    public short stockIndex;
    public short accIndex;
    public short pageCount;
    public long accAmount;
    public long tickAmount;
    public long tickTotal;
    public long netAmount;
}
