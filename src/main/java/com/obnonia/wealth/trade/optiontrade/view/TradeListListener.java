/*
 * Single-method callback that delivers trade rows as EntrustInfo items together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;

import java.util.List;

public interface TradeListListener {
    void onTradeListResult(List<EntrustInfo> contents, FieldTable data);
}
