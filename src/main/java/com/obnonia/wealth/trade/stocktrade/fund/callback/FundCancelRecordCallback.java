/*
 * Receives the FundItem list parsed by FundCancelListPresenter, or the error text carried by its
 * reply.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.stocktrade.fund.bean.FundItem;

import java.util.List;

public interface FundCancelRecordCallback {

    void onCancelRecordList(List<FundItem> items);
    void onError(String errMsg);
}
