/*
 * Callback contract passing a boolean with a TradeRecordList to onFlagChanged.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.TradeRecordList;

public interface FlagDataCallback {

    void onFlagChanged(boolean b, TradeRecordList set);
}
