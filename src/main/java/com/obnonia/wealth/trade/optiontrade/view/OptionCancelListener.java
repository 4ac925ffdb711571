package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.bean.OptionContract;

/**
 * Receives the contract affected by a cancel, plus its FieldTable.
 */
public interface OptionCancelListener {
    void onOptionCancelResult(OptionContract cancel, FieldTable data);
}
