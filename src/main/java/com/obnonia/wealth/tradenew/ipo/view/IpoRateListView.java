/*
 * Receives the list of key-value rate entries to display.
 */
package com.obnonia.wealth.tradenew.ipo.view;

import com.obnonia.wealth.tradenew.ipo.entity.IpoKeyValue;

import java.util.List;

public interface IpoRateListView {

    void showRateList(List<IpoKeyValue> list);
}
