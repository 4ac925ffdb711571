/*
 * Single-method callback that delivers one loaded HoldingInfo item alongside the FieldTable it
 * came from.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.HoldingInfo;

public interface OptionInfoListener {
    void onOptionInfoLoaded(HoldingInfo item, FieldTable data);
}
