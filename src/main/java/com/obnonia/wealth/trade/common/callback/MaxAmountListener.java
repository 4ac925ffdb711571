/*
 * Callback that receives a maximum amount as a string; BuyOperView implements it.
 */
package com.obnonia.wealth.trade.common.callback;

public interface MaxAmountListener {
    /**
     * 最大可买卖数量
     */
    void showMaxAmount(String maxAmount);
}
