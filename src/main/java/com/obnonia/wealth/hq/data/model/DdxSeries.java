/*
 * Output of the DDX calculation: a price list, three smoothed lists, and the max and min across
 * all four over the copied window.
 */
package com.obnonia.wealth.hq.data.model;

import java.util.ArrayList;
import java.util.List;

public class DdxSeries {
    public float max;
    public float min;
    public List<Float> prices = new ArrayList();
    public List<Float> ema60 = new ArrayList();
    public List<Float> ema5 = new ArrayList();
    public List<Float> ema10 = new ArrayList();
}
