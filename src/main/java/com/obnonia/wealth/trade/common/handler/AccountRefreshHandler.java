/*
 * Sends an account-refresh request over either the margin or the stock trade connection, chosen by
 * a numeric query type, and forwards the matching reply to a NetResponseListener. refreshAccount
 * only sends, and the reply arrives later through dispatchEvent. dispatchEvent keeps events of
 * type 2 or 6 with mainId 1 and childId 32, and hands the raw FieldTable of a result-100 reply to
 * the listener unchanged. Both connections and account objects are read from the app singleton.
 */
package com.obnonia.wealth.trade.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.callback.NetResponseListener;

/**
 * desc:账户刷新处理类:包括两融和股票
 */

public class AccountRefreshHandler extends BaseEventSubscriber {

    private QlMobileApp app;
    private NetResponseListener listener;


    private static final String TAG = StockInfoPresenter.class.getSimpleName();

    public AccountRefreshHandler(NetResponseListener listener) {
        this.app = QlMobileApp.getInstance();
        this.listener = listener;
    }

    /**
     * The two code pairs are disjoint, so a call sends at most one request. Any other queryType,
     * such as 0, sends nothing, and no reply follows.
     */
    public void refreshAccount(int queryType) {
        //融资融券
        if (214 == queryType || 216 == queryType) {
            MarginRequests.sendAssetQuery(app.mTradeRzrqNet, app.rzrqAccountInfo);
        }
        //股票
        if (180 == queryType || 168 == queryType) {
            StockTradeNet.sendCreditSimple(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

    @Override
    public void dispatchEvent(int type, int result, int mainId, int childId, Object data) {
        if (type != 2 && type != 6) {
            return;
        }
        if (mainId != 1 || childId != 32) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + childId + "]");
        // Only result 100 carrying a FieldTable reaches the listener; every other result is logged
        // above and dropped.
        switch (result) {
            case 100:
                if (data instanceof FieldTable) {
                    FieldTable fieldTable = (FieldTable) data;
                    listener.onResponse(fieldTable);
                }
                break;
        }

    }
}
