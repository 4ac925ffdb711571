/*
 * Receives the list of amount items to display.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.ipo.entity.IpoStockItem;

import java.util.List;

public interface IpoAmountListView {

    void showAmountList(List<IpoStockItem> list);
}
