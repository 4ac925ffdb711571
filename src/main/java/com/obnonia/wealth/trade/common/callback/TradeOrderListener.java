/*
 * Callback that delivers either an EntrustResult for an order or an error string.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface TradeOrderListener {
    void onOrderResult(EntrustResult entrust);

    void onOrderError(String errorInfo);
}
