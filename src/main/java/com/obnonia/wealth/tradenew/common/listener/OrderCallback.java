/*
 * Reports an AccountItem chosen together with its list position, or an error message.
 */
package com.obnonia.wealth.tradenew.common.listener;

import com.obnonia.wealth.trade.common.bean.AccountItem;

public interface OrderCallback {

    void onOrderSelected(AccountItem item, int position);

    void onError(String message);
}
