/*
 * Single-method callback that delivers entrust rows with prices as EntrustInfo items together with
 * their FieldTable.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;

import java.util.List;

public interface OrderPriceListener {
    void onOrderPriceListResult(List<EntrustInfo> contents, FieldTable data);
}
