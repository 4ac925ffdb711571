/*
 * Callback that delivers a list of AccountItem records together with a FieldTable in the same
 * call.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.common.bean.AccountItem;

import java.util.List;

public interface TradeRecordListener {
    void onRecordList(List<AccountItem> accountList, FieldTable ft);
}
