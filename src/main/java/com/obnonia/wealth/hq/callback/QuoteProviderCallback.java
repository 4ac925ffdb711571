package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.ColumnSpec;

/**
 * Here registerEventBus returns a ColumnSpec, unlike the String returned in InputStateListener.
 */
public interface QuoteProviderCallback {

    ColumnSpec registerEventBus();

    void onProviderQuote(BatchResult batchResult);
}
