/*
 * Logs a MaxAmountQuery and sends it over the option trade connection. On the success reply for
 * eventId 5, funcMainId 16, funcChildId 2, it passes field 187 as text, together with the table,
 * to the QuoteListener. Other events are ignored, and a 102 reply is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.MaxAmountQuery;
import com.obnonia.wealth.trade.optiontrade.view.QuoteListener;

public class OptionActionModel extends BaseEventSubscriber {

    private String tag = OptionActionModel.class.getSimpleName();

    private QuoteListener listener;

    private QlMobileApp app = QlMobileApp.getInstance();

    public OptionActionModel(QuoteListener listener) {
        this.listener = listener;
    }

    public void sendAction(MaxAmountQuery query) {
        // Relies on MaxAmountQuery's toString for the log text.
        DebugLog.logInfoWithTag(tag, query.toString());

        // The whole query object is handed to sendMaxAmountPacket; nothing is copied or validated
        // here.
        OptionRequests.sendMaxAmountPacket(app.mTradeOptionNet, query);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 16 && funcChildId == 2) {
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
                        // The text is forwarded as is, with no empty check or truncation, unlike
                        // the handling of the same field id in ExerciseModel.
                        String price = ft.getFieldString(187);
                        listener.onQuoteResult(price, ft);
                    }
                    break;
            }
        }
    }
}
