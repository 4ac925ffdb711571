/*
 * Hands over the complete list of AccountItem records, or a failure message.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.trade.common.bean.AccountItem;

import java.util.List;

public interface HqListCallback {

    void onHqListLoaded(List<AccountItem> mAllItems);

    void onFailure(String message);
}
