/*
 * Callbacks a FinanceQueryPresenter uses to deliver parsed items or an error message.
 */
package com.obnonia.wealth.trade.stocktrade.finance.view;

import com.obnonia.wealth.trade.stocktrade.finance.bean.FinanceItem;

import java.util.List;

public interface FinanceQueryView {
    void showItems(List<FinanceItem> list);
    void onError(String msg);
}
