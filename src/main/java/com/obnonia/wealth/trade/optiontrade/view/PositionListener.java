/*
 * Single-method callback that delivers positions as OptionViewState items together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;

import java.util.List;

public interface PositionListener {
    void onPositionListResult(List<OptionViewState> positions, FieldTable data);
}
