/*
 * Plain holder of the kValue, dValue and jValue floats for one point.
 */
package com.obnonia.wealth.hq.data.model;

public class ThreeValuePoint {
    public float kValue;
    public float dValue;
    public float jValue;
}
