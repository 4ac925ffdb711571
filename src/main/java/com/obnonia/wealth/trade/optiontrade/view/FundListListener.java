/*
 * Single-method callback that delivers a fund list as TradeOrder items together with the
 * FieldTable it came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.common.bean.TradeOrder;

import java.util.List;

public interface FundListListener {
    void onFundListResult(List<TradeOrder> tradeOrders, FieldTable data);
}
