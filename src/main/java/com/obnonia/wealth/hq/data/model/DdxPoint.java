package com.obnonia.wealth.hq.data.model;

/**
 * One DDX point: the price and its three averages, each also kept rounded to display precision.
 */
public class DdxPoint {
    public float price;
    public float ema60;
    public float ema60Rounded;
    public float ema5;
    public float ema5Rounded;
    public float ema10;
    public float ema10Rounded;
}
