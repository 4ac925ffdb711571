/*
 * Receives a selected index and data updates for a security, with a first-update flag.
 */
package com.obnonia.wealth.hq.indicator;

import com.obnonia.wealth.hq.bean.Security;

public interface IndicatorCallback {
    void onIndexSelected(int index);

    void onDataUpdated(boolean first, Security security);
}
