/*
 * Callback contract that delivers a BatchResult through onDetailLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface QuoteCallback {

    void onDetailLoaded(BatchResult result);
}
