/*
 * Callback for a submission: failure text, or the returned entrust result.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface ResultCallback {

    void onFailed(String desc);

    void onResultSubmitted(EntrustResult result);
}
