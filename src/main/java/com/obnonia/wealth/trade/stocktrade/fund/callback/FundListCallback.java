/*
 * Delivers a list of FundBean entries to the listener, or an error message instead.
 */
package com.obnonia.wealth.trade.stocktrade.fund.callback;

import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;

import java.util.List;

/**
 * 基金列表
 */

public interface FundListCallback {

    void onFundList(List<FundBean> funds);
    void onError(String errMsg);
}
