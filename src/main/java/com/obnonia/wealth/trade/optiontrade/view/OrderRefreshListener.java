/*
 * Single-method callback that delivers a refreshed list of OptionDeliveryItem orders together with
 * their FieldTable.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;

import java.util.List;

public interface OrderRefreshListener {
    void onOrderListRefreshed(List<OptionDeliveryItem> orders, FieldTable data);
}
