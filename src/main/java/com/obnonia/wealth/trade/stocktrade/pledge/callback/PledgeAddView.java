/*
 * View contract for the add-pledge form: validation messages, a titled confirm dialog, and the
 * current order input.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.callback;

import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import java.util.List;

public interface PledgeAddView {
    void showValidationMessage(String message);

    void showConfirmDialog(String title, List<String> content);

    PledgeOrder getPledgeInfo();
}
