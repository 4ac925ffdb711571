/*
 * Fills in a GgtOrder's shareholder account, sends it with StockTradeNet.sendGgtCancel and reports
 * the reply to a SubmitCallback. Only events of type 2 or 6 from server 9, function 17 are
 * handled. Error text goes to onStatusError. A FieldTable reply becomes a fresh EntrustResult
 * passed to onStatusLoaded.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.ggt.bean.GgtOrder;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.SubmitCallback;

public class ModifyOrderHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private SubmitCallback callback;

    private static final String TAG = "e";

    /**
     * A new instance is created per successful reply, so results already handed to onStatusLoaded
     * are left untouched by later replies.
     */
    private EntrustResult orderInfo;

    public ModifyOrderHandler(SubmitCallback callback) {
        this.callback = callback;
        orderInfo = new EntrustResult();
    }

    public void modifyOrder(GgtOrder order) {
        // No business type is set, unlike the entrust and submit requests.
        order.account = app.stockAccountInfo.getShareholderAccount(order.market);
        StockTradeNet.sendGgtCancel(app.mTradeStockNet, app.stockAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        // Events of any other type, server or function fall through with nothing logged.
        if (type == 2 || type == 6) {
            if (serverId == 9 && funcId == 17) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + msgType + "," + funcId + "]");
                switch (msgType) {
                    case 102:
                        String errorMsg = (String) data;
                        DebugLog.logErrorWithTag(TAG, "MSG_RET_ERROR:" + errorMsg);
                        callback.onStatusError(errorMsg);
                        break;
                    case 100:
                        // A 100 message with a payload of another type produces no callback.
                        if (data instanceof FieldTable) {
                            FieldTable ft = (FieldTable) data;
                            parseOrderInfo(ft);
                            callback.onStatusLoaded(orderInfo);
                        }
                        break;
                }

            }
        }
    }


    private void parseOrderInfo(FieldTable ft) {
        orderInfo = new EntrustResult();
        // Read without seekRecord, so the values come from the table's current record.
        orderInfo.field559 = ft.getFieldString(559);
        orderInfo.contractNo = ft.getFieldString(193);
    }
}
