/*
 * Single-method callback that delivers contract entries as LabelValue items together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.LabelValue;

import java.util.List;

public interface ContractListListener {
    void onContractListResult(List<LabelValue> labelValues, FieldTable data);
}
