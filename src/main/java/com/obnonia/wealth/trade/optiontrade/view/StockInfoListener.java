/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver with a
 * stock-info result.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface StockInfoListener {
    void onStockInfoResult(String flag, FieldTable data);
}
