/*
 * Three parallel float lists for middle, upper and lower values, filled together so their lengths
 * match.
 */
package com.obnonia.wealth.hq.data.model;

import java.util.ArrayList;
import java.util.List;

public class BollingerSeries {
    public List<Float> middle = new ArrayList();
    public List<Float> upper = new ArrayList();
    public List<Float> lower = new ArrayList();
}
