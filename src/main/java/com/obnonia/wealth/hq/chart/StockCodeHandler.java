/*
 * Sends a stock code lookup for a typed command string and passes the item list from the event 14
 * reply to the CommandCallback.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ItemListHolder;
import com.obnonia.wealth.hq.bean.KeyValueItem;
import com.obnonia.wealth.hq.callback.CommandCallback;

/**
 * 14 股票代码查询
 */

public class StockCodeHandler extends BaseEventSubscriber {
    private static final String TAG = "k";
    private QlMobileApp app = QlMobileApp.getInstance();
    private CommandCallback view;

    public StockCodeHandler(CommandCallback callback){
        this.view = callback;
    }

    public void sendStockCode(String command, int length){
        // Null or empty commands are not sent.
        if(TextUtils.isEmpty(command)){
            return;
        }
        KeyValueItem record = new KeyValueItem();
        record.key = command;
        // length is cast to byte, so values above 127 wrap; for example 200 becomes -56.
        record.type = (byte)length;
        // A fixed 50 is sent in the value field with every lookup.
        record.value = (short) 50;
        QuoteRequestSender.sendStockCode(app.mHqNet,record);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 14 && category == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // Results other than 100 produce no callback.
            if (result == 100 && eventId == 14 && event instanceof ItemListHolder) {
                view.onCommandReceived((ItemListHolder)event);
            }
        }
    }
}
