/*
 * Resets the app's isClearTradePwd flag, then posts one EventBus event chosen by mode: 1 posts a
 * ResetEvent, 2 a RefreshEvent and 0 a sticky AuthStatus(4). Any other mode only resets the flag.
 */
package com.obnonia.wealth.tradenew.common.helper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.tradenew.common.event.RefreshEvent;
import com.obnonia.wealth.tradenew.common.event.ResetEvent;

import org.greenrobot.eventbus.EventBus;

public class TradeClearHelper {

    /**
     * 根据模式发布交易事件
     */
    public static void postTradeEvent(int mode) {
        QlMobileApp.getInstance().isClearTradePwd = false;
        if (mode == 1) {
            EventBus.getDefault().post(new ResetEvent());
        } else if (mode == 2) {
            EventBus.getDefault().post(new RefreshEvent());
        } else if (mode == 0) {
            // Posting sticky keeps the event for subscribers that register afterwards.
            EventBus.getDefault().postSticky(new AuthStatus(4));
        }
    }
}
