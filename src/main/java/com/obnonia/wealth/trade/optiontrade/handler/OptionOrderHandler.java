/*
 * Sends an OptionExtra as an order or cancel packet on the option trade connection, and reports
 * the 16/6 reply to an AccountErrorListener. sendOrder only sends, and the answer arrives later
 * through dispatchEvent. On return code 100 with a FieldTable, the value of field 193 and the
 * whole table go to onAccountInfoFailed. On code 102 the message is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.OptionExtra;
import com.obnonia.wealth.trade.optiontrade.view.AccountErrorListener;

public class OptionOrderHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private AccountErrorListener view;

    public OptionOrderHandler(AccountErrorListener accountErrorListener) {
        this.view = accountErrorListener;
    }

    public void sendOrder(OptionExtra bean) {
        // Nothing is stored here, so the reply handler depends only on the table it receives.
        OptionRequests.sendExtraOrderCancelPacket(app.mTradeOptionNet, bean);
    }


    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        // Only trade replies for function 16/6 are handled here
        if (eventType == 5 && funcMainId == 16 && funcChildId == 6) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        FieldTable table = (FieldTable) params;
                        // Only field 193 is pulled out. The listener can read anything else from
                        // the table passed with it.
                        String value = table.getFieldString(193);
                        view.onAccountInfoFailed(value, table);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private String TAG = OptionOrderHandler.class.getSimpleName();
}
