package com.obnonia.wealth.hq.data.model;

/**
 * One DMI point: the two directional indicators, ADX and ADXR.
 */
public class DmiPoint {
    public float plusDi;
    public float minusDi;
    public float adx;
    public float adxr;
}
