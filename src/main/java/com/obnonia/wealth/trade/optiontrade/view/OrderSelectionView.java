/*
 * View contract for a selectable list of OptionDeliveryItem orders, with add, remove and replace
 * operations, a Bundle-fed confirmation dialog and a lock-mode query.
 */
package com.obnonia.wealth.trade.optiontrade.view;

import android.os.Bundle;

import com.obnonia.wealth.trade.optiontrade.model.OptionDeliveryItem;

import java.util.List;

public interface OrderSelectionView {
    OptionDeliveryItem getSelectedOrder();
    void removeOrder(OptionDeliveryItem item);
    void addOrder(OptionDeliveryItem item);
    void setOrders(List<OptionDeliveryItem> orders);
    void showConfirmDialog(Bundle tipBundle);
    boolean isLockMode();
}
