/*
 * Requests a grouped contract list for a business type and rebuilds the shared holdings holder
 * from the response. Each flagged record opens a group, and the records after it become that
 * group's items. queryConditionalHoldings clears the groups and shows loading before sending.
 * dispatchEvent reacts only to type 2, main type 1 and socket code 36: it hides loading, then on
 * code 100 parses the table and passes holdings to the view, or on 102 shows the error.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestFullView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.List;

public class ConditionalHoldingsQuery extends BaseEventSubscriber {
    private static final String TAG = "i";

    private QlMobileApp app;
    private RiskTestFullView view;
    private ContractInfo holdings;

    public ConditionalHoldingsQuery(RiskTestFullView view) {
        this.view = view;
        app = QlMobileApp.getInstance();
        holdings = new ContractInfo();
    }

    public void queryConditionalHoldings(int businessType) {
        holdings.groups.clear();
        view.showLoading();
        ContractInfo info = new ContractInfo();
        // Types 161, 169, 175 and 177 map to "-1", 178 maps to "29" and 179 maps to "30"; other
        // types send no url.
        if (businessType == 161 || businessType == 169
                || businessType == 175 || businessType == 177) {
            info.url = "-1";
        } else if (businessType == 178) {
            info.url = "29";
        } else if(businessType == 179) {
            info.url = "30";
        }
        info.title = "7";
        StockTradeNet.sendContractQuery(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        if (type != 2 || mainType != 1 || sockCode != 36)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    view.hideLoading();
                    FieldTable responseTable = (FieldTable) data;
                    parseConditionalHoldings(responseTable);
                    view.onContractLoaded(holdings);
                }
                break;
            case 102:
                final String msg = (String) data;
                view.hideLoading();
                view.showError(msg);
                DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                break;
        }
    }

    private void parseConditionalHoldings(FieldTable responseTable) {
        // Groups are appended to holdings.groups in place, so the result builds on whatever the
        // last clear left. A second reply without a new query adds to the earlier groups.
        List<ContractInfo.ContractGroup> items = holdings.groups;
        int count = responseTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            responseTable.seekRecord(i);
            ContractInfo priceInfo = new ContractInfo();
            // A fresh ContractInfo per record serves only as the outer instance that Java needs to
            // create the inner ContractGroup and ContractItem objects.
            ContractInfo.ContractGroup item = priceInfo.new ContractGroup();
           // flag "1" starts a new group, other records belong to the last group
           if (responseTable.getFieldString(1291).equals("1")) {
               item.remark = responseTable.getFieldString(685);
               item.content = responseTable.getFieldString(683);
               items.add(item);
           }
           else {
               ContractInfo.ContractItem contractItem = priceInfo.new ContractItem();
               contractItem.code = responseTable.getFieldString(685);
               // An item record that comes before any group record has no group to join and is
               // dropped; for records flagged 1, 0, 0 the one group gets two items.
               if (holdings.groups.size() > 0) {
                   holdings.groups.get(holdings.groups.size() - 1).items.add(contractItem);
               }
           }
        }
    }
}
