/*
 * Callback contract passing a boolean and a BatchResult to onQuoteToggled.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.BatchResult;

public interface ToggleDataCallback {

    void onQuoteToggled(boolean title, BatchResult batchResult);
}
