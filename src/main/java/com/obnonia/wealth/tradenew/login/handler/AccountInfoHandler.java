/*
 * Fetches extra account information after login and reports the result to a LoginCallback.
 * requestAccountInfo sends the query over app.mTradeNewNet, and dispatchEvent accepts only replies
 * with event 8, iType 41 and subType 20. A type-100 reply carrying a FieldTable copies three
 * fields into the shared app.newsAccountInfo.info before onSuccess runs, and a type-102 reply
 * passes its error text to onFailure.
 */
package com.obnonia.wealth.tradenew.login.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.login.callback.LoginCallback;

/**
 * 获取登录账户信息
 */

public class AccountInfoHandler extends BaseEventSubscriber {
    private static final String TAG = "b";

    private QlMobileApp app;
    private LoginCallback callback;

    public AccountInfoHandler(LoginCallback callback) {
        this.app = QlMobileApp.getInstance();
        this.callback = callback;
    }

    public void requestAccountInfo() {
        //获取用户账户信息
        TradeRequests.sendPledgeBuybackQuery(app.mTradeNewNet, app.newsAccountInfo);
    }

    @Override
    public void dispatchEvent(int event, int type, int iType, int subType, Object o) {
        if (event == 8 && iType == 41 && subType == 20) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + type + "," + subType + "]");
            switch (type) {
                case 100:
                    if (o instanceof FieldTable) {
                        FieldTable pack = (FieldTable) o;
                        updateAccountInfo(pack);
                        // onSuccess runs only after the shared info is updated, so the callback
                        // already sees the new values; a payload of any other type triggers
                        // neither callback.
                        callback.onSuccess();
                    }
                    break;
                case 102:
                    String msg = (String) o;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    callback.onFailure(msg);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateAccountInfo(FieldTable pack) {
        app.newsAccountInfo.info.field2055 = pack.getFieldString(2055);
        app.newsAccountInfo.info.field2056 = pack.getFieldString(2056);
        app.newsAccountInfo.info.field2057 = pack.getFieldInt(2057);
    }
}
