/*
 * Single callback that displays a guarantee ratio value as text.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

public interface PledgeRatioView {
    void showGuaranteeRatio(String value);
}
