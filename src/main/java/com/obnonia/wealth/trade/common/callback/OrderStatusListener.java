/*
 * Order outcome callback; BuyOperView implements it to toast either the result or the error text.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.wealth.trade.common.bean.EntrustResult;

public interface OrderStatusListener {
    /**
     * 下单结果回调
     */
    void onOrderResult(EntrustResult entrust);
    /**
     * 下单错误
     */
    void onOrderError(String errorInfo);
}
