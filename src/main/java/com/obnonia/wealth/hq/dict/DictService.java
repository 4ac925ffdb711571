/*
 * Dictionary operations: name lookup, dictionary loading and keyword search.
 */
package com.obnonia.wealth.hq.dict;

public interface DictService {

    String lookupStockName(int market, String code, int category);

    void loadDict();

    void searchStock(String keyword , partner.sdk.bridge.api.ResultCallback callback);

}
