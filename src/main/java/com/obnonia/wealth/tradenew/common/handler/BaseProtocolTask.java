/*
 * Sends a multi-field trade query and turns the matching reply into an AccountItem for an
 * OrderCallback. requestWithParams sends with the protected mainType and subType.
 * dispatchEventWithExtra accepts only event 8 replies whose main and child ids equal those same
 * fields, so the request and the matching move together if a subclass reassigns them. A result of
 * 100 carrying a FieldTable is parsed by parseRecord into a fresh accountItem and handed back with
 * the event's position. A result of 102 passes its String message to onError. The plain
 * dispatchEvent does nothing, so replies are reported only through the position-carrying path.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.AccountItem;
import com.obnonia.wealth.tradenew.common.listener.OrderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a multi-field trade query (types 0x25/0x03 unless a subclass changes them). It reports
 * the rate fields rateValue, rateMode and rateUnit (2005-2007) together with the position that came with the event.
 */
public class BaseProtocolTask extends BaseEventSubscriber {

    private static final String TAG = "u";
    public static List<Integer> cachedIds = new ArrayList<>();
    protected int mainType = 0x25;
    protected int subType = 0x03;
    protected QlMobileApp app = QlMobileApp.getInstance();
    protected OrderCallback view;
    protected AccountItem accountItem;

    public BaseProtocolTask(OrderCallback view) {
        this.view = view;
    }

    public void requestWithParams(String params, String fields, String cno, int pagecode) {
        TradeRequests.sendMultiFieldRequest(app.mTradeNewNet, app.newsAccountInfo, mainType, subType, params, fields, cno, pagecode);
    }

    @Override
    public void dispatchEventWithExtra(int event, int result, int msgMainID, int msgChiID, Object data, int position) {
        if (event == 8 && msgMainID == mainType && msgChiID == subType) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        // A new item for each reply keeps an earlier reply's fields out of this
                        // one. parseRecord writes into this field, so it must be assigned first.
                        accountItem = new AccountItem();
                        parseRecord((FieldTable) data);
                        view.onOrderSelected(accountItem, position);
                    }
                    break;
                case 102:
                    String msg = (String) data;
                    view.onError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    break;
            }
        }
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {

    }

    /**
     * Each record overwrites the same three fields, so with several records the last one's values
     * remain. With zero records the item keeps the defaults of a new AccountItem.
     */
    protected void parseRecord(FieldTable data) {
        FieldTable ft = data;
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            accountItem.rateValue = ft.getFieldString(2005);
            if (TextUtils.isEmpty(accountItem.rateValue)) {
                accountItem.rateValue = "0";
            }
            // An empty rate value or mode becomes "0", but rateUnit is stored as read and may
            // be empty.
            accountItem.rateMode = ft.getFieldString(2006);
            if (TextUtils.isEmpty(accountItem.rateMode)) {
                accountItem.rateMode = "0";
            }
            accountItem.rateUnit = ft.getFieldString(2007);
        }
    }



}
