/*
 * Single-method callback that delivers a refreshed list of OptionDetail entries together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;

import java.util.List;

public interface OptionRefreshListener {
    void onOptionListRefreshed(List<OptionDetail> optionList, FieldTable data);
}
