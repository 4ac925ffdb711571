/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver with a
 * settlement result.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface SettlementListener {
    void onSettlementResult(String flag, FieldTable data);
}
