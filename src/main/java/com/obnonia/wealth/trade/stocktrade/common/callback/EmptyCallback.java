/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.obnonia.wealth.trade.stocktrade.common.callback;

public interface EmptyCallback {
}
