/*
 * Receives BondPricePresenter's priced record or its error message.
 */
package com.obnonia.wealth.trade.stocktrade.guz.view;

import com.obnonia.wealth.trade.common.bean.StockInfo;

public interface BondPriceCallback {

    void onPriceLoaded(StockInfo order);

    void onError(String errMsg);
}
