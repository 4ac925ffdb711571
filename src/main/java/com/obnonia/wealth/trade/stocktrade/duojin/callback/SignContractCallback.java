/*
 * Callback for a contract signing: error text, or the submitted entrust result.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface SignContractCallback {

    void onOrderError(String desc);

    void onContractSubmitted(EntrustResult result);
}
