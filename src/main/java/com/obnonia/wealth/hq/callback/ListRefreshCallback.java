/*
 * Callback contract that delivers a list of Security through onListRefreshed.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.Security;

import java.util.List;

public interface ListRefreshCallback {

    void onListRefreshed(List<Security> stockList);
}
