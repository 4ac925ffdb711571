/*
 * Supplies current order data on request and shows messages or titled list dialogs.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

import java.util.List;

import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;

public interface OtcOrderDataCallback {
    StockInfo getOrderData();

    void showMessage(String message);

    void showListDialog(String title, List<String> list);
}
