/*
 * Loads the vote items for one meeting. requestVoteList clears the shared list, shows progress and
 * sends the meeting to the trade connection. dispatchEvent waits for the reply to pack type 2,
 * request 5, sub-request 132. On a FieldTable reply it appends every record to the list as a
 * MarginOrderInfo and hands the list to the listener. On ret 102 it logs the message and hands
 * over the same list, left empty by the earlier clear. Progress is hidden in both cases.
 */
package com.obnonia.wealth.trade.stocktrade.vote.presenter;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteListListener;

import java.util.ArrayList;
import java.util.List;

public class VoteListPresenter extends BaseEventSubscriber {

    private static final String TAG = "b";

    private QlMobileApp qlApp = QlMobileApp.getInstance();

    private VoteListListener view;

    /**
     * The same list instance is given to the view on every reply. The next request clears it, so a
     * view that keeps the reference will see it emptied.
     */
    private List<MarginOrderInfo> orders;

    public VoteListPresenter(VoteListListener view) {
        this.view = view;
        orders = new ArrayList<>();
    }


    /**
     * Returns without registering or sending unless both meetingId and stockCode are non-empty.
     */
    public void requestVoteList(MarginOrderInfo meeting) {
        if (TextUtils.isEmpty(meeting.meetingId) || TextUtils.isEmpty(meeting.stockCode)) {
            return;
        }
        // The list is cleared before sending so that it holds only this request's records. A
        // second ret-100 reply without a new request would append to the records already there.
        orders.clear();
        view.showProgress();
        StockTradeNet.sendMarginOrder(qlApp.mTradeStockNet, qlApp.stockAccountInfo, meeting);
    }

    @Override
    public void dispatchEvent(int packType, int ret, int reqNo, int reqSubNo, Object object) {
        if (2 == packType && 132 == reqSubNo && 5 == reqNo) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + packType + "--->[" + ret + "," + reqSubNo + "]");
            switch (ret) {
                case 100:
                    if (object instanceof FieldTable) {
                        // The view stops listening on the first table, so later replies are not
                        // received. After ret 102 it also stops listening.
                        view.hideProgress();
                        // Progress is hidden before parsing, so the view stops its indicator even
                        // if the table holds zero records.
                        parseList((FieldTable) object);
                        view.onVoteListLoaded(orders);
                    }
                    break;

                case 102:
                    String msg = (String) object;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    // Errors are logged; the view stops listening and receives the empty list.
                    view.hideProgress();
                    view.onVoteListLoaded(orders);
                    break;
            }
        }
    }

    /**
     * seekRecord moves the table to record i before each read. A table with a record count of 0
     * adds nothing, and the view then gets an empty list.
     */
    private void parseList(FieldTable fTable) {
        int count = fTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fTable.seekRecord(i);
            MarginOrderInfo order = new MarginOrderInfo();
            order.projectId = fTable.getFieldString(1159);
            order.electCount = fTable.getFieldString(1160);
            order.projectTypeCode = fTable.getFieldString(1161);
            order.stockCode = fTable.getFieldString(183);
            order.meetingId = fTable.getFieldString(1162);
            order.projectName = fTable.getFieldString(1163);
            order.projectTypeName = fTable.getFieldString(1426);
            // accountType is the only field read as an int; every other field is read as a string.
            order.accountType = fTable.getFieldInt(22);
            orders.add(order);
        }
    }
}
