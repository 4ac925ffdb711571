/*
 * Plain holder for one point's middle, upper and lower float values.
 */
package com.obnonia.wealth.hq.data.model;

public class BollingerPoint {
    public float middle;
    public float upper;
    public float lower;
}
