/*
 * Holds upper and lower floats and two FlaggedValue lists; IndicatorTextFormatter reads RSI6 from
 * upperItems and RSI12 from lowerItems.
 */
package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.data.model.FlaggedValue;

import java.util.ArrayList;
import java.util.List;

public class BollData {
    public float upper = 0;
    public float lower = 0;

    public List<FlaggedValue> upperItems = new ArrayList<>();
    public List<FlaggedValue> lowerItems = new ArrayList<>();
}
