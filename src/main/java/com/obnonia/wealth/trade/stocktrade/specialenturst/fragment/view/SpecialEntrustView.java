/*
 * Receives either the parsed order or a reply's error text from SpecialEntrustPresenter.
 */
package com.obnonia.wealth.trade.stocktrade.specialenturst.fragment.view;

import com.obnonia.wealth.trade.common.bean.StockInfo;

public interface SpecialEntrustView {
    void showOrder(StockInfo order);
    void showError(String error);
}
