/*
 * Sends a contract check request for a batch of groups. When the matching response arrives on the
 * event bus, each returned record is attached to the group whose title it names. submitBatch must
 * run first: it replaces the contents of the shared orders holder with the caller's groups, and
 * dispatchEvent later fills those same group objects and hands orders to the view. Only events
 * with type 2, main type 1 and socket code 37 are handled; code 100 carries the result table and
 * 102 carries an error message.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestPaperView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.ArrayList;
import java.util.List;

public class BatchOrderSubmitter extends BaseEventSubscriber {
    private static final String TAG = "j";

    private QlMobileApp app;
    private RiskTestPaperView view;
    /**
     * Holds the groups from the latest submitBatch call. addAll copies references, so parseDetails
     * appends response items into the caller's own group objects.
     */
    private ContractInfo orders;
    private List<ContractInfo.ContractGroup> items;

    public BatchOrderSubmitter(RiskTestPaperView view){
        this.view = view;
        app = QlMobileApp.getInstance();
        orders = new ContractInfo();
        items = new ArrayList<>();
    }

    public void submitBatch(ContractInfo info, List<ContractInfo.ContractGroup> list, int businessType) {
        orders.groups.clear();
        orders.groups.addAll(list);
        // Business type 505 sets the title marker on the caller's info before sending; other types
        // send info unchanged.
        if (businessType == 505) {
            info.title = "4";
        }
        StockTradeNet.sendContractCheck(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        if (type != 2 || mainType != 1 || sockCode != 37)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    view.hideLoading();
                    FieldTable responseTable = (FieldTable) data;
                    parseDetails(responseTable);
                    view.onContractLoaded(orders);
                }
                break;
            case 102:
                final String msg = (String) data;
                DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                view.hideLoading();
                view.showError(msg);
                break;
        }
    }

    private void parseDetails(FieldTable responseTable) {
        int count = responseTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            responseTable.seekRecord(i);
            ContractInfo priceInfo = new ContractInfo();
            ContractInfo.ContractItem item = priceInfo.new ContractItem();
            // A record is attached to every group whose title equals field 682; a record that
            // matches no group is dropped.
            for (int j = 0; j < orders.groups.size(); j++) {
                if (orders.groups.get(j).title.equals(responseTable.getFieldString(682))) {
                    item.name = responseTable.getFieldString(682);
                    item.value = responseTable.getFieldString(686);
                    item.code = responseTable.getFieldString(687);
                    item.remark = responseTable.getFieldString(688);
                    orders.groups.get(j).items.add(item);
                }
            }
        }
    }
}
