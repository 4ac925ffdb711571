/*
 * Single-method callback that hands a flag string and a FieldTable to its receiver with a quote
 * result.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;

public interface QuoteListener {
    void onQuoteResult(String flag, FieldTable data);
}
