/*
 * Callback contract that delivers a BatchResult through onDetailReady.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface DetailCallback {

    void onDetailReady(BatchResult batchResult);
}
