package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.QuoteResult;

/**
 * Has two results: QuoteResult through onFieldsLoaded and BlockResponse through
 * onRowsLoaded.
 */
public interface TradeCallback {

    void onFieldsLoaded(QuoteResult result);

    void onRowsLoaded(BlockResponse result);
}
