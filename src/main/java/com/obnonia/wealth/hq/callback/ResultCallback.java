/*
 * Callback contract that delivers a BatchResult through onQuoteUpdated.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface ResultCallback {

    void onQuoteUpdated(BatchResult result);

}
