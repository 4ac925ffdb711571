/*
 * Callback for a bonus-type order: failure text, or the submitted entrust result.
 */
package com.obnonia.wealth.trade.stocktrade.duojin.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface BonusOrderCallback {
    void onFailed(String desc);

    void onBonusSubmitted(EntrustResult result);
}
