/*
 * Callback that hands a raw FieldTable response to its receiver.
 */
package com.obnonia.wealth.trade.common.callback;

import com.obnonia.net.FieldTable;

public interface NetResponseListener {
    void onResponse(FieldTable ft);
}
