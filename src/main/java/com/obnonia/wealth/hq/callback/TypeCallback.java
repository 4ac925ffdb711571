/*
 * Callback contract that delivers a StockGroup through onTypeSelected.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.StockGroup;

public interface TypeCallback {

    void onTypeSelected(StockGroup stockGroup);
}
