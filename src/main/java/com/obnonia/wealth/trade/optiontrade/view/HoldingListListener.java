/*
 * Single-method callback that delivers holdings grouped as QueryConfig categories together with
 * the FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.common.bean.QueryConfig;

import java.util.List;

public interface HoldingListListener {
    void onHoldingListResult(List<QueryConfig.Category> labelValues, FieldTable data);
}
