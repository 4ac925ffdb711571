/*
 * Queries outstanding transfer records, either for one item's amount or for all of them, and hands
 * the parsed list to the view. Both query methods clear the shared items list, build a
 * TransferRequest and send it over the margin or stock connection. dispatchEvent reacts only to
 * code 5 replies with id 100. It appends one BankAccount per table record to items and passes that
 * same list to onRecordsLoaded when the view implements TransferRecordListener. No failure event
 * is handled here.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.BankAccount;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferRecordListener;

import java.util.ArrayList;
import java.util.List;

public class TransferHistoryPresenter<T> extends BaseEventSubscriber {

    private static final String TAG = "d";
    private QlMobileApp app = QlMobileApp.getInstance();
    /** 视图层接口 */
    private T view;
    /** 划转项列表 */
    private List<BankAccount> items;

    public TransferHistoryPresenter(T view){
        this.view = view;
        items = new ArrayList<>();
    }

    /**
     * describe：请求银证转账历史未清流水
     * @param item 目标银证转账项
     * @param accountType 账户类型
     */
    public void queryHistory(BankAccount item, int accountType){
        // Clearing before sending matters because parseHistory only appends; without it, records
        // from earlier replies would stay in the list.
        items.clear();
        TransferRequest request = new TransferRequest();
        request.amount = item.amount;
        DebugLog.logInfoWithTag(TAG, "request_0805");
        if(accountType == 224 || accountType == 223) {
            // 两融
            MarginRequests.sendMarginQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else {
            // 股票
            StockTradeNet.sendOrderAmount(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    /**
     * describe：请求所有历史未清流水
     * @param accountType 账户类型
     */
    public void queryAllHistory(int accountType) {
        // Works like queryHistory but sends amount "0" instead of an item's amount.
        items.clear();
        TransferRequest request = new TransferRequest();
        request.amount = "0";
        DebugLog.logInfoWithTag(TAG, "request_0805");
        if(accountType == 224 || accountType == 223) {
            // 两融
            MarginRequests.sendMarginQuery(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else {
            // 股票
            StockTradeNet.sendOrderAmount(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    //请求结果回调
    @Override
    public void dispatchEvent(int type, int id, int eventCode, int code, Object object) {

        // 筛选本请求的应答事件
        if((type == 2 || type == 6) && eventCode == 8
                && code == 5){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + code + "]");
            // Only id 100 is handled; a failure event under code 5 reaches no callback.
            switch (id){
                case 100:
                    if (object instanceof FieldTable) {
                        // 如果当前页面接口实现了信息回调方法，则调用并填入数据
                        if(view instanceof TransferRecordListener){
                            parseHistory((FieldTable) object);
                            ((TransferRecordListener)view).onRecordsLoaded(items);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * describe：解析历史流水响应
     * @param table 应答表格
     */
    private void parseHistory(FieldTable table) {

        // A table with 3 records yields 3 BankAccount entries, appended in record order.
        int count = table.getRecordCount();
        for (int i = 0; i < count; i++) {
            // seekRecord positions the table on record i, so each getFieldString call below reads
            // that record's fields.
            table.seekRecord(i);
            BankAccount item = new BankAccount();
            // Each record is a bank: its code (383), fund account (201) and the amount that can be transferred (210).
            item.bankNo = table.getFieldString(148);
            item.accountNo = table.getFieldString(384);
            item.bankName = table.getFieldString(1437);
            item.bankCode = table.getFieldString(383);
            item.amount = table.getFieldString(210);
            item.fundAccount = table.getFieldString(201);
            item.currency = table.getFieldString(216);
            item.status = table.getFieldString(386);
            items.add(item);
        }
    }
}
