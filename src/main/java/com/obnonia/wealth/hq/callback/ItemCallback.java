/*
 * Callback contract that delivers a QueryCondition through onDataLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.QueryCondition;

public interface ItemCallback {

    void onDataLoaded(QueryCondition condition);
}
