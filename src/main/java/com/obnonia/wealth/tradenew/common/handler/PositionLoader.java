/*
 * Fetches the account's position list over the trade connection. requestPositions sends list query
 * 37/1, but only while app.isNewTradeLogin is set. dispatchEvent, inherited from
 * BaseEventSubscriber, picks up system-8 events with the same 37/1 pair. It turns a FieldTable
 * reply into AccountInfo objects and passes them to the callback.
 */
package com.obnonia.wealth.tradenew.common.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.tradenew.common.bean.AccountInfo;
import com.obnonia.wealth.tradenew.common.listener.BeanListCallback;

import java.util.ArrayList;
import java.util.List;

public class PositionLoader extends BaseEventSubscriber {

    /**
     * Replaced with a fresh list on each parsed reply, so a list already passed to the callback is
     * not changed afterwards.
     */
    private List<AccountInfo> positions;

    private QlMobileApp app = QlMobileApp.getInstance();
    private BeanListCallback callback;

    public PositionLoader(BeanListCallback callback) {
        this.callback = callback;
    }

    public void requestPositions() {
        if (app.isNewTradeLogin) {
            TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, 37, 1);
        }
    }

    @Override
    public void dispatchEvent(int sysMsgId, int msgId, int maintype, int childflg, Object objInfo) {
        // Only events whose maintype and childflg match the 37/1 pair sent by requestPositions are
        // handled.
        if (sysMsgId == 8 &&
                maintype == 37 &&
                childflg == 1) {
            switch (msgId) {
                case 100 : {
                    if (objInfo instanceof FieldTable) {
                        parseRecords((FieldTable) objInfo);
                        callback.onListLoaded(positions);
                    }
                    break;
                }
                case 102 : {
                    String msg = (String) objInfo;
                    break;
                }
            }
        }
    }

    private void parseRecords(FieldTable table) {
        positions = new ArrayList<>();
        int recordCount = table.getRecordCount();
        for (int i = 0; i < recordCount; i++) {
            table.seekRecord(i);
            AccountInfo accountInfo = new AccountInfo();
            // Fields 183, 212 and 200 of each record fill code, title and description.
            accountInfo.code = table.getFieldString(183);
            accountInfo.title = table.getFieldString(212);
            accountInfo.description = table.getFieldString(200);
            positions.add(accountInfo);
        }
    }
}
