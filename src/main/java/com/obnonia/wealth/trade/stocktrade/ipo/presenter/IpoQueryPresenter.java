/*
 * Requests records for an AmountCallback and reduces the reply to two totals. query clears the
 * stored items and sends one of two requests, chosen by trade type. When dispatchEvent gets a
 * successful FieldTable reply, parseList appends its records and sums targetAmount per marketType
 * into buyAmount and sellAmount. The view then receives both totals as strings, while error
 * replies are only logged.
 */
package com.obnonia.wealth.trade.stocktrade.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.ipo.bean.IpoItem;
import com.obnonia.wealth.trade.stocktrade.ipo.callback.AmountCallback;

import java.util.ArrayList;
import java.util.List;

public class IpoQueryPresenter extends BaseEventSubscriber {
    private static final String TAG = "b";
    private QlMobileApp app = QlMobileApp.getInstance();

    private AmountCallback view;
    private List<IpoItem> items;
    /**
     * Recomputed from zero on each parse. Only records with marketType 1 add to buyAmount, and
     * sellAmount likewise takes only marketType 2.
     */
    private int buyAmount;
    private int sellAmount;

    public IpoQueryPresenter(AmountCallback view) {
        this.view = view;
        items = new ArrayList<IpoItem>();
    }

    public void query(int tradeType) {
        items.clear();
        // Trade type 225 uses mTradeRzrqNet with rzrqAccountInfo; any other value uses
        // mTradeStockNet with stockAccountInfo.
        if (tradeType == 225) {
            MarginRequests.sendOrderDetailQuery(app.mTradeRzrqNet, app.rzrqAccountInfo);
        } else {
            StockTradeNet.sendSettle(app.mTradeStockNet, app.stockAccountInfo);
        }
    }

    @Override
    public void dispatchEvent(int eventType, int status, int mainType, int subType, Object eventObject) {
        // Only events with eventType 2 or 6, mainType 5 and subType 31 are handled.
        if ((eventType == 2 || eventType == 6) && mainType == 5 && subType == 31) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType + "--->[" + status + "," + subType + "]");
            switch (status) {
                case 100:
                    if (eventObject instanceof FieldTable) {
                        parseList((FieldTable) eventObject);
                        view.onAmountUpdated(String.valueOf(buyAmount), String.valueOf(sellAmount));
                    }
                    break;
                case 102:
                    String str = (String) eventObject;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + str);
                    break;
            }
        }
    }

    private void parseList(FieldTable fieldTable) {
        int count = fieldTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fieldTable.seekRecord(i);
            IpoItem item = new IpoItem();
            item.targetAmount = fieldTable.getFieldString(187);
            item.marketType = fieldTable.getFieldInt(22);
            items.add(item);
        }
        // The totals are reset here but items is not, so the totals cover every record added since
        // the last query.
        buyAmount = 0;
        sellAmount = 0;
        // Example: records (1,"300"), (2,"100"), (1,"200"), (3,"50") give buyAmount 500 and
        // sellAmount 100, and the marketType 3 record counts toward neither total.
        for (int j = 0; j < items.size(); j++) {
            if (items.get(j).marketType == 1) {
                try {
                    buyAmount = buyAmount + Integer.parseInt(items.get(j).targetAmount);
                } catch (NumberFormatException nfe) {
                    DebugLog.logInfoWithTag(TAG, "NumberFormatException:tragetAmount" + items.get(j).targetAmount);
                }
            } else if (items.get(j).marketType == 2) {
                try {
                    sellAmount = sellAmount + Integer.parseInt(items.get(j).targetAmount);
                } catch (NumberFormatException nfe) {
                    DebugLog.logInfoWithTag(TAG, "NumberFormatException:tragetAmount" + items.get(j).targetAmount);
                }
            }
        }
    }
}
