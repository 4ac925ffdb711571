/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver with an
 * account-info result.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface AccountInfoListener {
    void onAccountInfoResult(String flag, FieldTable data);
}
