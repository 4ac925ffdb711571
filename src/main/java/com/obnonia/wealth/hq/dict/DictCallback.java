/*
 * Receives DictEventHandler's results: an update-needed signal or a dictionary response.
 */
package com.obnonia.wealth.hq.dict;

public interface DictCallback {

    void onDictUpdateNeeded();

    void onDictReceived(StockDictResp resp);

}
