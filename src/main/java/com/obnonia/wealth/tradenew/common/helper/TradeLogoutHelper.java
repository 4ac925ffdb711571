/*
 * Ends the trade session kept on the QlMobileApp singleton at two depths. Both methods clear
 * isNewTradeLogin and the client key and disconnect mTradeNewNet when present. logoutTrade also
 * sets logout, empties loginedInfos, marks TradeReconnectManager as not connected and posts a
 * sticky AuthStatus(4).
 */
package com.obnonia.wealth.tradenew.common.helper;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;

import org.greenrobot.eventbus.EventBus;

public class TradeLogoutHelper {

    /**
     * 退出交易账户
     */
    public static void logoutTrade() {
        QlMobileApp application = QlMobileApp.getInstance();
        application.isNewTradeLogin = false;
        application.logout = true;
        application.newsAccountInfo.info.clientKey = "";
        // The null check lets logout run when no network object exists.
        if (application.mTradeNewNet != null) {
            application.mTradeNewNet.disconnect();
        }
        application.loginedInfos.clear();
        TradeReconnectManager.getInstance().setConnected(false);
        EventBus.getDefault().postSticky(new AuthStatus(4));
    }

    /**
     * 仅清除交易账户
     */
    public static void clearTradeLogin() {
        QlMobileApp application = QlMobileApp.getInstance();
        application.isNewTradeLogin = false;
        application.newsAccountInfo.info.clientKey = "";
        if (application.mTradeNewNet != null) {
            application.mTradeNewNet.disconnect();
        }
    }
}
