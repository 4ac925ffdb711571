/*
 * Lets open-account logic show a message, a titled list dialog, or a confirmation.
 */
package com.obnonia.wealth.trade.stocktrade.otc.callback;

import java.util.List;

public interface OtcOpenAccountCallback {
    void showMessage(String message);

    void showListDialog(String title, List<String> list);

    void showConfirm(String message);
}
