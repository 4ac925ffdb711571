/*
 * Fills the stored option account credentials into an OptionViewState and sends it with
 * sendOrderHistoryPacket. On the success reply for eventId 5, funcMainId 16, funcChildId 4, it
 * passes field 193 and the whole table to the StockInfoListener. A 102 reply is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.OptionViewState;
import com.obnonia.wealth.trade.optiontrade.view.StockInfoListener;

public class OptionAbandonModel extends BaseEventSubscriber {

    private String tag = OptionAbandonModel.class.getSimpleName();

    private StockInfoListener listener;

    private QlMobileApp app = QlMobileApp.getInstance();

    public OptionAbandonModel(StockInfoListener listener) {
        this.listener = listener;
    }

    public void sendAbandon(OptionViewState info) {
        // The caller's object is modified, so after the call it carries the account and password.
        info.fundAccount = app.optionAccountInfo.info.account;
        info.tradePassword = app.optionAccountInfo.info.password;
        OptionRequests.sendOrderHistoryPacket(app.mTradeOptionNet, info);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 16 && funcChildId == 4) {
            DebugLog.logInfoWithTag(tag, "onEvent--->type:" + eventId + "--->[" + eventCode + "," + funcChildId + "]");
            switch (eventCode) {
                default:
                    break;
                case 102:
                    String msg = (String) o;
                    DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                    break;
                case 100:
                    if (o instanceof FieldTable) {
                        FieldTable ft = (FieldTable) o;
                        // Only field 193 is extracted here. The listener also receives the full
                        // table for any other values it needs.
                        String sn = ft.getFieldString(193);
                        listener.onStockInfoResult(sn, ft);
                    }
                    break;
            }
        }
    }
}
