package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.indicator.IndicatorData;

/**
 * Error details arrive as IndicatorData; onMessage takes a plain string.
 */
public interface ErrorCallback {

    void onErrorInfo(IndicatorData data);

    void onMessage(String items);
}
