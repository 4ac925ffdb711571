package com.obnonia.wealth.trade.stocktrade.otc.callback;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

/**
 * OtcOpenAccountFragment copies only openedAccounts out of the loaded StockInfo.
 */
public interface OtcDetailCallback {
    void onDetailLoaded(StockInfo stockInfo);
}
