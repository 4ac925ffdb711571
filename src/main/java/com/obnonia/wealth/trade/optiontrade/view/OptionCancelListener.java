/*
 * Single-method callback that delivers a cancel result as an OptionDetail alongside its
 * FieldTable.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;

public interface OptionCancelListener {
    void onOptionCancelResult(OptionDetail cancel, FieldTable data);
}
