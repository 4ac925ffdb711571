/*
 * Display side for OrderConfirmPresenter: it receives the filled price list, and on submit it
 * either shows the confirmation Bundle with its order or sends the order directly.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import android.os.Bundle;

import com.obnonia.wealth.trade.optiontrade.model.EntrustInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionOrder;

import java.util.List;

public interface OrderConfirmView {
    void showConfirmWithContent(Bundle tipBundle, OptionOrder optionOrder);

    void submitOrderRequest(OptionOrder optionOrder);

    void showPriceList(List<EntrustInfo> entrustInfoList);
}
