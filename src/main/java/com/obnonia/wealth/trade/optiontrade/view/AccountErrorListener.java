/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver when account
 * info fails.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface AccountErrorListener {
    void onAccountInfoFailed(String flag, FieldTable data);
}
