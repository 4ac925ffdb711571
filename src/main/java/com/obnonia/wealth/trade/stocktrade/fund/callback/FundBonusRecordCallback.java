/*
 * Receives the bonus record list parsed by FundBonusListPresenter, or the error text carried by
 * its reply.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBonusItem;

import java.util.List;

public interface FundBonusRecordCallback {

    void onRecordList(List<FundBonusItem> items);
    void onError(String errMsg);
}
