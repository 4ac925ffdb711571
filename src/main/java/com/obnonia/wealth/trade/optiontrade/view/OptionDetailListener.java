/*
 * Single-method callback that delivers one loaded OptionDetail alongside the FieldTable it came
 * from.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;

public interface OptionDetailListener {
    void onOptionDetailLoaded(OptionDetail contract, FieldTable data);
}
