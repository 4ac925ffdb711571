/*
 * Callback contract that delivers a list of Security through onListLoaded.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.Security;

import java.util.List;

public interface ListCallback {

    void onListLoaded(List<Security> stockList);
}
