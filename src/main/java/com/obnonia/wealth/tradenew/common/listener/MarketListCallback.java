package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.TradeConfig;

import java.util.List;

/**
 * Receives the markets read from the config file, one TradeConfig each.
 */
public interface MarketListCallback {

    void onMarketListLoaded(List<TradeConfig> markets);

}
