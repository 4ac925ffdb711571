/*
 * Sends an OptionExtra request over the option trade connection. On the matching success reply it
 * passes the whole-number part of field 187, together with the raw table, to the
 * AccountInfoListener. dispatchEvent ignores every event outside eventId 5, funcMainId 16,
 * funcChildId 5. A 102 reply is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.OptionExtra;
import com.obnonia.wealth.trade.optiontrade.view.AccountInfoListener;

public class ExerciseModel extends BaseEventSubscriber {

    private String tag = ExerciseModel.class.getSimpleName();

    private AccountInfoListener listener;

    private QlMobileApp app = QlMobileApp.getInstance();

    public ExerciseModel(AccountInfoListener listener) {
        this.listener = listener;
    }

    public void sendExercise(OptionExtra info) {
        // The info object is sent as given; no credentials are filled in here.
        OptionRequests.sendExtraOrderPacket(app.mTradeOptionNet, info);
    }


    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 16 && funcChildId == 5) {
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
                        String price = ft.getFieldString(187);
                        // An empty field becomes "0". The text before the first dot is kept
                        // without rounding, so "1234.56" gives "1234" and "80" stays "80".
                        price = TextUtils.isEmpty(price) ? "0" : price;
                        String amount = price.substring(
                                0,
                                price.indexOf(".") != -1 ? price.indexOf(".") : price.length());
                        listener.onAccountInfoResult(amount, ft);
                    }
                    break;
            }
        }

    }
}
