/*
 * Receives the list of IPO orders to display for confirmation.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

import java.util.List;

public interface IpoConfirmListView {

    void showConfirmList(List<IPOOrder> list);
}
