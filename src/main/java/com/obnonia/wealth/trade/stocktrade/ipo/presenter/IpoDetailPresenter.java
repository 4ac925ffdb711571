/*
 * Sends a list request and turns the matching reply into IpoItem records for a StockListCallback.
 * query chooses the request by trade type after clearing the previous results. The reply arrives
 * later through dispatchEvent, which parses a successful FieldTable into items and hands the list
 * to the view, while an error reply is only logged.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.StockListCallback;

import java.util.ArrayList;
import java.util.List;

public class IpoDetailPresenter extends BaseEventSubscriber {
    private static final String TAG = "c";
    private QlMobileApp app = QlMobileApp.getInstance();

    private StockListCallback view;
    /**
     * Reused across queries: cleared at the start of each query and filled by parseList.
     */
    private List<IpoItem> items;

    public IpoDetailPresenter(StockListCallback view) {
        this.view = view;
        items = new ArrayList<IpoItem>();
    }

    public void query(int tradeType) {
        items.clear();
        // Trade type 225 sends an order revoke request over mTradeRzrqNet with rzrqAccountInfo;
        // any other value sends a fund list request over mTradeStockNet with stockAccountInfo.
        if (tradeType == 225) {
            MarginRequests.sendOrderRevoke(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendFundList(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

    @Override
    public void dispatchEvent(int eventType, int status, int mainType, int subType, Object eventObject) {
        // Only events with eventType 2 or 6, mainType 5 and subType 47 are handled.
        if ((eventType == 2 || eventType == 6) && mainType == 5 && subType == 47) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType + "--->[" + status + "," + subType + "]");
            switch (status) {
                case 100:
                    if (eventObject instanceof FieldTable) {
                        parseList((FieldTable) eventObject);
                        // The view receives the presenter's own list, not a copy. The next
                        // query clears it while the view may still hold it.
                        view.onStocksLoaded(items);
                    }
                    break;
                case 102:
                    // On status 102 the payload is cast to String and logged; the view is not told
                    // of the failure.
                    String str = (String) eventObject;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + str);
                    break;
            }
        }
    }

    /**
     * Each record is selected with seekRecord before its fields are read, because the getters read
     * from the current record; a record count of zero adds nothing.
     */
    private void parseList(FieldTable fieldTable) {
        int count = fieldTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fieldTable.seekRecord(i);
            IpoItem item = new IpoItem();
            item.code = fieldTable.getFieldString(183);
            item.name = fieldTable.getFieldString(184);
            item.maxEntrustAmount = fieldTable.getFieldString(299);
            item.price = fieldTable.getFieldString(1509);
            item.date = fieldTable.getFieldString(350);
            item.status = fieldTable.getFieldString(825);
            item.marketType = fieldTable.getFieldInt(22);
            items.add(item);
        }
    }
}
