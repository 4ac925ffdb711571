/*
 * Callback contract that delivers a list of Security through onListUpdated.
 */
package com.obnonia.wealth.hq.callback;

import com.obnonia.wealth.hq.bean.Security;

import java.util.List;

public interface ListDataCallback {

    void onListUpdated(List<Security> stockList);
}
