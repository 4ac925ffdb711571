package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.indicator.IndicatorData;

/**
 * Computed chart data arrives as IndicatorData; onMessage takes a plain string.
 */
public interface ChartDataCallback {

    void onChartData(IndicatorData data);

    void onMessage(String items);
}
