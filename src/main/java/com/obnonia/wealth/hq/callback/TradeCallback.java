package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BlockResponse;
import com.obnonia.wealth.hq.bean.QuoteResult;

/**
 * Has two results: QuoteResult through onTradeLoaded and BlockResponse through
 * onTradeDetailLoaded.
 */
public interface TradeCallback {

    void onTradeLoaded(QuoteResult result);

    void onTradeDetailLoaded(BlockResponse result);
}
