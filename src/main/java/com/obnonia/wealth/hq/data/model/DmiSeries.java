/*
 * Output of the DMI calculation: four parallel lists of rounded values, plus the max and min taken
 * across all four.
 */
package com.obnonia.wealth.hq.data.model;

import java.util.ArrayList;
import java.util.List;

public class DmiSeries {
    public float max;
    public float min;
    public List<Float> plusDi = new ArrayList();
    public List<Float> minusDi = new ArrayList();
    public List<Float> adx = new ArrayList();
    public List<Float> adxr = new ArrayList();
}
