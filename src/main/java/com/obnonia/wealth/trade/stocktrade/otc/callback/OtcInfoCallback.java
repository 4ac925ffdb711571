package com.obnonia.wealth.trade.stocktrade.otc.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

/**
 * OtcOpenAccountFragment copies organizations and issuerNames, then selects the first issuer.
 */
public interface OtcInfoCallback {
    void onInfoLoaded(StockInfo stockInfo);
}
