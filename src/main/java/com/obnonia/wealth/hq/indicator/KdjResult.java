package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.data.model.ThreeValuePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one KDJ window together with the min and max of K, D and J across it.
 */
public class KdjResult {
    public List<ThreeValuePoint> items = new ArrayList();
    public float max = 0;
    public float min = 0;
}
