/*
 * Asks function 16/7 for the option account and fills a list of categories from the reply for a
 * HoldingListListener. The categories come either from a config list (queryPositions) or are built
 * from PriceInfo entries (updatePositions), and both then send the same request. On return code
 * 100 with a FieldTable, fillPrices writes each category's description from the table, and the
 * same items list is passed to the listener with the table. Code 102 is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.PriceInfo;
import com.obnonia.wealth.trade.common.bean.QueryConfig;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.view.HoldingListListener;

import java.util.ArrayList;
import java.util.List;

public class OptionPositionHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private HoldingListListener view;
    /**
     * The same list instance is shared by both query methods, fillPrices and the listener
     * callback, and it is cleared on each new query.
     */
    private List<QueryConfig.Category> items;

    public OptionPositionHandler(HoldingListListener optionListener) {
        this.view = optionListener;
        items = new ArrayList<>();
    }

    public void queryPositions(List<QueryConfig.Category> config) {
        // Clearing before copying keeps repeated calls from adding to earlier categories.
        items.clear();
        items.addAll(config);

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 7;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    public void updatePositions(List<PriceInfo> infos) {
        // Only this entry point calls the inherited register() before building the list and
        // sending.
        register();
        items.clear();
        for (PriceInfo price : infos) {
            QueryConfig config = new QueryConfig();
            // Category is an inner class, so it needs a QueryConfig instance to create it.
            QueryConfig.Category c = config.new Category();
            c.name = price.label;
            // The hint becomes the code, which fillPrices later parses as a field id, so it must
            // be an integer string.
            c.code = price.hint;
            items.add(c);
        }

        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 7;

        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        // Both query methods send child id 7, so a reply to either is handled here.
        if (eventType == 5 && funcMainId == 16 && funcChildId == 7) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        FieldTable table = (FieldTable) params;
                        // Descriptions are filled in place before the callback, so the listener
                        // sees updated items.
                        fillPrices(table);
                        view.onHoldingListResult(items, table);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    // Each category's code is the id of the field that holds its value
    private void fillPrices(FieldTable table) {
        for (QueryConfig.Category info : items) {
            // A code "360" reads field 360 into description. A non-numeric code makes parseInt
            // throw NumberFormatException.
            info.description = table.getFieldString(Integer.parseInt(info.code));
        }
    }


    private String TAG = OptionPositionHandler.class.getSimpleName();
}
