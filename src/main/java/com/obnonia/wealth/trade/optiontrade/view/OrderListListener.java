/*
 * Single-method callback that delivers a list of OptionDeliveryItem orders together with the
 * FieldTable they came with.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;

import java.util.List;

public interface OrderListListener {
    void onOrderListResult(List<OptionDeliveryItem> orders, FieldTable data);
}
