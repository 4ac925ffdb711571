/*
 * Callback for an order submission: failure text, or the returned entrust result.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface OrderCallback {

    void onFailed(String desc);

    void onOrderSubmitted(EntrustResult result);
}
