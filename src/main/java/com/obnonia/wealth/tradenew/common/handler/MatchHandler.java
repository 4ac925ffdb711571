/*
 * Looks up the holding for one market value and reports it to a CapitalInfoReceiver. requestByCode
 * stores the requested value in expectedId and, only while app.isNewTradeLogin is set, sends a
 * position query typed 37/2. dispatchEvent then takes the event 8 reply of that type and scans its
 * records for the first one whose field 200 equals expectedId. It passes the resulting
 * CapitalInfoBean to onMatchedCapitalInfoLoaded, or null when no record matches. Error replies are
 * only logged.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.CapitalInfoBean;
import com.obnonia.wealth.tradenew.common.listener.CapitalInfoReceiver;

public class MatchHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private static final String TAG = "n";
    private CapitalInfoBean info;
    /**
     * Set on every requestByCode call, even when no request is sent, so each reply is matched
     * against the latest argument.
     */
    private int expectedId;
    private CapitalInfoReceiver listener;

    public MatchHandler(CapitalInfoReceiver listener) {
        this.listener = listener;
    }

    public void requestByCode(int market) {
        this.expectedId = market;
        // Without a new-trade login nothing is sent and no callback follows, though expectedId has
        // already been updated.
        if (app.isNewTradeLogin) {
            TradeRequests.sendPositionQuery(app.mTradeNewNet, app.newsAccountInfo, 37, 2, market);
        }
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 37 && msgChiID == 2) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result) {

                // success
                case 100:
                    if (data instanceof FieldTable) {
                        parseMatchedItem((FieldTable) data);
                        listener.onMatchedCapitalInfoLoaded(this.info);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);

                    break;
            }
        }


    }

    // keeps only the first record whose market matches the requested one
    private void parseMatchedItem(FieldTable resTable) {
        final int recCount = resTable.getRecordCount();
        // Reset first, so an empty table or a table with no match reports null instead of the
        // previous result.
        info = null;
        if (recCount > 0) {
            for (int i = 0; i < recCount; i++) {
                resTable.seekRecord(i);
                final int market = resTable.getFieldInt(200);
                if (expectedId == market) {
                    info = new CapitalInfoBean();
                    info.holderAccount = resTable.getFieldString(679);
                    // For qsdm 10024 the quantity comes from field 1931, and every other qsdm uses
                    // 1934.
                    if (app.qsdm == 10024)
                        info.quantity = resTable.getFieldString(1931);
                    else
                        info.quantity = resTable.getFieldString(1934);
                    // moneyType is read from field 200, the same field that was compared with
                    // expectedId.
                    info.moneyType = resTable.getFieldString(200);
                    info.availableQuantity = resTable.getFieldString(1935);
                    info.costPrice = resTable.getFieldString(1920);
                    info.stockName = resTable.getFieldString(1134);
                    return;
                }
            }
        }
    }
}
