/*
 * Delivers a loaded OrderBookBean, or a failure message through onFailure.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.OrderBookBean;

public interface OrderBookCallback {

    void onOrderBookLoaded(OrderBookBean bean);

    void onFailure(String message);
}
