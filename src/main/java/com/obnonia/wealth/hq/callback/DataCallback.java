/*
 * Callback contract that delivers a BatchResult through onQuoteLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface DataCallback {

    void onQuoteLoaded(BatchResult batchResult);
}
