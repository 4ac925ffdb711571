/*
 * Requests the securities listed under one pledge protocol and delivers them to a
 * PledgeCodeListView as PledgeItem objects. submitPledge sends a PledgeOrder carrying the protocol
 * id and name. dispatchEvent picks out the reply by event class 2, category 5 and request 145,
 * then turns every record of the result table into one item. The list keeps table order and goes
 * to onCodeListLoaded in one call. Failures are only logged.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeCodeListView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeItem;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

import java.util.ArrayList;
import java.util.List;

public class PledgeItemsPresenter extends BaseEventSubscriber {
    private static final String TAG = "e";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeCodeListView view;

    public PledgeItemsPresenter(PledgeCodeListView view) {
        this.view = view;
    }



    /**
     * 协议下辖证券清单
     */
    public void submitPledge(String contractNo,String stockCode){
        // Only protocolId and protocolName are set, with the stockCode argument going into
        // protocolName.
        PledgeOrder order=new PledgeOrder();
        order.protocolId=contractNo;
        order.protocolName=stockCode;
        StockTradeNet.sendPledgeOrder(app.mTradeStockNet,app.stockAccountInfo,order);

    }

    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        // Other category and request pairs are ignored, so this presenter does not react to
        // replies meant for the other pledge presenters.
        if (category == 5 && requestId == 145){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    // An empty result table still yields an empty list, which is passed to the
                    // view. A payload that is not a FieldTable gives no callback.
                    if (data instanceof FieldTable) {
                        List<PledgeItem> stockItems = parseItems((FieldTable) data);
                        view.onCodeListLoaded(stockItems);
                    }
                    break;
                }
                // failure: data is the error message
                case 102: {
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
                }
            }
        }
    }

    /**
     * Builds one PledgeItem per record by field id. For example, a table with 3 records gives a
     * 3-item list in the same order.
     */
    private List<PledgeItem> parseItems(FieldTable totalTable) {
        List<PledgeItem> pledgeItems = new ArrayList<>();
        int count = totalTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            // getFieldString reads from the current record, so the table must be positioned here
            // before any field of record i is read.
            totalTable.seekRecord(i);

            PledgeItem pledgeItem = new PledgeItem();
            pledgeItem.accountNo = totalTable.getFieldString(183);
            pledgeItem.initialAmount = totalTable.getFieldString(1111);
            pledgeItem.remark = totalTable.getFieldString(1556);
            pledgeItem.stockCode = totalTable.getFieldString(1190);
            pledgeItem.stockName = totalTable.getFieldString(1191);
            pledgeItem.pledgeQuantity = totalTable.getFieldString(1835);

            pledgeItems.add(pledgeItem);
        }
        return pledgeItems;
    }
}
