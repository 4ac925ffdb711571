package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.List;

/**
 * Receives a list of TradeConfig entries, passed under the name bankList.
 */
public interface FundListCallback {

    void onFundListLoaded(List<TradeConfig> bankList);

}
