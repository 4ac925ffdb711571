/*
 * A two-method listener: one method receives an EntrustResult, the other an error message string.
 */
package com.obnonia.wealth.trade.rzrqtrade.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface RzrqAssetCallback {
    void onAssetLoaded(EntrustResult result);
    void onAssetError(String msg);
}
