/*
 * Holds the MACD point series that IndicatorTextFormatter indexes, plus float bounds and an
 * integer offset.
 */
package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.data.model.FiveValuePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * MACD 指标数据封装
 */
public class MacdData {

    public List<FiveValuePoint> items = new ArrayList<>();

    public float maxValue = 0;
    public float minValue = 0;
    public int offset = 0;
}
