/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver with an
 * order-query result.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface OrderQueryListener {
    void onOrderQueryResult(String flag, FieldTable data);
}
