/*
 * Callback that delivers either a KeyValue balance or an error string.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.KeyValue;

public interface TradeBalanceListener {
    void onBalance(KeyValue balance);

    void onError(String errorInfo);
}
