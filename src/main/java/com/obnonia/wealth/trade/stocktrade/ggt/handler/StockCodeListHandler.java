/*
 * Queries stock rows with sendStockSimple and, for each reply from server 9, function 21, builds
 * StockInfo items with code, noticeCode and adviceCode plus a separate list of notice codes. The
 * notice codes are reduced to distinct values before both lists go to onItemsGrouped.
 * queryStockCodes clears both lists, which are reused for the handler's life and handed to the
 * callback as the same instances.
 */
package com.obnonia.wealth.trade.stocktrade.ggt.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.ggt.callback.QuoteListCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StockCodeListHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private QuoteListCallback callback;

    private static final String TAG = StockInfoPresenter.class.getSimpleName();

    /**
     * Keeps one item per record, duplicates included, so it can be longer than codeList and is not
     * index-aligned with it.
     */
    private List<StockInfo> orderList;
    private List<String> codeList;

    public StockCodeListHandler(QuoteListCallback callback) {
        this.callback = callback;
        orderList = new ArrayList<>();
        codeList = new ArrayList<>();
    }

    public void queryStockCodes(StockInfo order) {
        orderList.clear();
        // Both lists are cleared here and nowhere else, so two replies to one query would both be
        // appended.
        codeList.clear();
        StockTradeNet.sendStockSimple(app.mTradeStockNet, app.stockAccountInfo, order);
    }


    @Override
    public void dispatchEvent(int type, int msgType, int serverId, int funcId, Object data) {
        if (type == 2 || type == 6) {
            if (serverId == 9 && funcId == 21) {
                DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + msgType + "," + funcId + "]");
                switch (msgType) {
                    case 102:
                        String errorMsg = (String) data;
                        DebugLog.logErrorWithTag(TAG, "MSG_RET_ERROR:" + errorMsg);
                        // Errors reach only the log; onItemsGrouped is not called.
                        break;
                    case 100:
                        if (data instanceof FieldTable) {
                            final FieldTable ft = (FieldTable) data;
                            parseStockCodes(ft);
                            // Also called when the reply has no records, with whatever the lists
                            // hold at that point.
                            callback.onItemsGrouped(codeList, orderList);
                        }
                        break;
                }

            }
        }
    }

    private void parseStockCodes(FieldTable ft) {
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);
            StockInfo order = new StockInfo();
            order.code = ft.getFieldString(183);
            order.noticeCode = ft.getFieldString(137);
            order.adviceCode = ft.getFieldString(1151);
            orderList.add(order);
            codeList.add(order.noticeCode);
        }
        //去重
        Set<String> set = new HashSet<>(codeList);
        // Cleared and refilled rather than reassigned, so the list instance the callback receives
        // stays the same.
        codeList.clear();
        codeList.addAll(set);
    }
}
