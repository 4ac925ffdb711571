/*
 * Requests the option account's record list with the stored credentials and delivers it to an
 * OptionListListener as BankAccountInfo objects. requestPositions tags the request with function
 * ids 8 and 0. dispatchEvent accepts only replies with eventId 5 and that same pair, parsing each
 * record into a bean. A 102 reply is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.view.OptionListListener;

import java.util.ArrayList;
import java.util.List;

public class PositionListModel extends BaseEventSubscriber {

    private String tag = PositionListModel.class.getSimpleName();

    private OptionListListener listener;

    private QlMobileApp app = QlMobileApp.getInstance();

    public PositionListModel(OptionListListener listener) {
        this.listener = listener;
    }

    public void requestPositions() {
        TradeQueryRequest info = new TradeQueryRequest();
        info.account = app.optionAccountInfo.info.account;
        info.password =app.optionAccountInfo.info.password;
        // These ids match the funcMainId 8 and funcChildId 0 pair that dispatchEvent accepts. This
        // is how the reply is routed back to this model.
        info.funcMainId = 8;
        info.funcChildId = 0;
        OptionRequests.sendRecordPacket(app.mTradeOptionNet, info);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 8 && funcChildId == 0) {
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
                        listener.onOptionListLoaded(parsePositions(((FieldTable) o)), ((FieldTable) o));
                    }
                    break;
            }
        }
    }

    private List<BankAccountInfo> parsePositions(FieldTable ft) {
        List<BankAccountInfo> list = new ArrayList<>();
        int count = ft.getRecordCount();
        DebugLog.logErrorWithTag(tag, "num:" + count);
        for (int i = 0; i < count; i++) {
            // Each seekRecord moves the cursor to record i before the field reads. A table with no
            // records gives an empty list.
            ft.seekRecord(i);
            BankAccountInfo info = new BankAccountInfo();
            info.bankAccount = ft.getFieldString(384);
            info.name = ft.getFieldString(386);
            info.bankCode = ft.getFieldString(383);
            info.currency = ft.getFieldString(200);
            info.remark = ft.getFieldString(201);
            // Quantities, prices, market value and profit are all read with getFieldInt, so they
            // arrive as whole numbers. Fields 200 and 201 stay text.
            info.availableQty = ft.getFieldInt(549);
            info.frozenQty = ft.getFieldInt(548);
            info.buyPrice = ft.getFieldInt(542);
            info.sellPrice = ft.getFieldInt(543);
            info.costPrice = ft.getFieldInt(544);
            info.marketValue = ft.getFieldInt(545);
            info.profit = ft.getFieldInt(547);
            list.add(info);
        }
        return list;
    }
}
