/*
 * View contract for an order-entry screen, covering feedback to the user (warnings, status codes,
 * errors, messages, hints, results), showing an order form or a detail item, and enabling or
 * disabling its buttons.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import android.os.Bundle;

import com.obnonia.wealth.trade.optiontrade.model.KeyValue;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;

public interface OrderFormView {
    void showWarning(String contractCode);

    void showStatusCode(String statusCode, int errorNo);

    void showError(String error);

    void showOrderResult(Bundle bundle);

    void showOrderForm(OptionOrder optionOrder);

    void showMessage(String title, String msg);

    void showHint(String msg);

    void showOrderDetail(int type, KeyValue item);
    void setButtonsEnabled(boolean enabled, boolean checked);
}
