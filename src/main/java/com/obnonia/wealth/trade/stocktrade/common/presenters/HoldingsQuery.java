/*
 * Requests the contract groups for a business type and delivers them to a RiskTestView as a flat
 * list, one group per response record. queryHoldings clears the shared holdings groups and shows
 * loading before sending. dispatchEvent reacts only to type 2, main type 1 and socket code 36: it
 * hides loading, then either parses the table and passes the groups on code 100 or shows the
 * message on code 102.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskTestView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.List;

public class HoldingsQuery extends BaseEventSubscriber {
    private static final String TAG = "h";

    private QlMobileApp app;
    private RiskTestView view;
    private ContractInfo holdings;

    public HoldingsQuery(RiskTestView view) {
        this.view = view;
        app = QlMobileApp.getInstance();
        holdings = new ContractInfo();
    }

    public void queryHoldings(int businessType) {
        ContractInfo info;
        info = new ContractInfo();
        // Types 507 and 521 set title "1", 505 sets "4", and any other type sends code "0" with no
        // title.
        if (businessType == 507 || businessType == 521) {
            info.title = "1";
        }
        else if(businessType == 505){
            info.title = "4";
        }
        else {
            info.code = String.valueOf(0);
        }
        holdings.groups.clear();
        view.showLoading();
        StockTradeNet.sendContract(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        // ConditionalHoldingsQuery listens for the same socket code 36, so if both are subscribed
        // each one parses the same reply.
        if (type != 2 || mainType != 1 || sockCode != 36)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    view.hideLoading();
                    FieldTable responseTable = (FieldTable) data;
                    parseHoldings(responseTable);
                    view.onGroupsLoaded(holdings.groups);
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

    private void parseHoldings(FieldTable responseTable) {
        List<ContractInfo.ContractGroup> items = holdings.groups;
        int count = responseTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            responseTable.seekRecord(i);
            ContractInfo priceInfo = new ContractInfo();
            ContractInfo.ContractGroup item = priceInfo.new ContractGroup();
            // Fields 682 to 685 fill the title, content, code and remark of each group, in record
            // order.
            item.title = responseTable.getFieldString(682);
            item.content = responseTable.getFieldString(683);
            item.code = responseTable.getFieldString(684);
            item.remark = responseTable.getFieldString(685);
            items.add(item);
        }
    }
}
