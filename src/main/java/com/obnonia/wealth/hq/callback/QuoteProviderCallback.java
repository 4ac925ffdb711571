package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.ColumnSpec;

/**
 * getColumnSpec supplies the spec of each depth request.
 */
public interface QuoteProviderCallback {

    ColumnSpec getColumnSpec();

    void onProviderQuote(BatchResult batchResult);
}
