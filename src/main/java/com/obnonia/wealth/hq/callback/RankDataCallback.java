/*
 * Callback contract that delivers a BatchResult through onRankLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface RankDataCallback {

    void onRankLoaded(BatchResult result);

}
