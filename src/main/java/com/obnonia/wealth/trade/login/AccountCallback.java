/*
 * Callback that receives either the loaded account's StockInfo or an error text when account
 * loading fails.
 */
package com.obnonia.wealth.trade.login;

import com.obnonia.wealth.trade.common.bean.StockInfo;

public interface AccountCallback {
    void onAccountLoaded(StockInfo accountBean);

    void onAccountError(String text);
}
