/*
 * Single-method callback that delivers a loaded list of BankAccountInfo entries together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;

import java.util.List;

public interface OptionListListener {
    void onOptionListLoaded(List<BankAccountInfo> optionList, FieldTable data);
}
