/*
 * Single-method callback that delivers history records as TradeOrder items together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.common.bean.TradeOrder;

import java.util.List;

public interface HistoryListListener {
    void onHistoryListResult(List<TradeOrder> tradeOrders, FieldTable data);
}
