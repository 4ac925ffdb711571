package com.obnonia.wealth.hq.dict;

import com.obnonia.wealth.hq.bean.Security;

import java.util.List;

/**
 * 功能描述：字典数据结果
 *
 */
public interface StockListCallback {

    /**
     * Receives at most 20 securities per text event from searchWithDebounce.
     */
    void onStocksLoaded(List<Security> stockList);
}
