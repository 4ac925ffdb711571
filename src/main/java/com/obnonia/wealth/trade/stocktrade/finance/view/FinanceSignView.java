/*
 * Callbacks FinanceSignPresenter uses to report a sign result or an error message.
 */
package com.obnonia.wealth.trade.stocktrade.finance.view;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface FinanceSignView {
    void onSignSuccess(EntrustResult contract);
    void onOrderError(String msg);
}
