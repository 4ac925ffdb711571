/*
 * Single-method listener that receives a loaded list of OrderInfo items.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.tradenew.common.bean.OrderInfo;

import java.util.List;

public interface ItemListCallback {

    void onItemListLoaded(List<OrderInfo> items);
}
