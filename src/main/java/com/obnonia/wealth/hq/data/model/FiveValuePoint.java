/*
 * Plain mutable holder of five float values for one point.
 */
package com.obnonia.wealth.hq.data.model;

public class FiveValuePoint {
    public float first;
    public float second;
    public float dif;
    public float dea;
    public float macd;
}
