/*
 * Loads a page of bank transfer entries and gives the parsed list to the view. queryTransferList
 * clears items, defaults an empty page to "1" and sends the request over the margin or stock
 * connection. dispatchEvent accepts only code 0 replies with id 100. It parses each table record
 * into a BankAccount and calls onListLoaded with the shared list when the view implements
 * TransferListListener.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.common.bean.BankAccount;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferListListener;

import java.util.ArrayList;
import java.util.List;

public class TransferQueryPresenter<T> extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app = QlMobileApp.getInstance();
    /** 视图层接口 */
    private T view;
    /** 划转项列表 */
    private List<BankAccount> items;

    public TransferQueryPresenter(T view){
        this.view = view;
        items = new ArrayList<>();
    }

    /**
     * describe：请求银证转账单列表
     */
    public void queryTransferList(String page, int accountType){
        items.clear();
        TransferRequest request = new TransferRequest();
        request.page = page;
        // TextUtils.isEmpty is true for null and for "", so either becomes page "1"; a value such
        // as "3" is sent unchanged.
        if(TextUtils.isEmpty(request.page)) {
            request.page = "1";
        }
        // Types 223 and 224 use the margin connection; any other value uses the stock connection.
        if(accountType == 223 || accountType == 224) {
            // 两融
            MarginRequests.sendMarginOrder(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else {
            // 股票
            StockTradeNet.sendOrderQuery(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    @Override
    public void dispatchEvent(int type, int id, int eventCode, int code, Object object) {

        // 筛选本请求的应答事件
        if((type == 2 || type == 6) && eventCode == 8
                && code == 0){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + code + "]");
            // Only id 100 is handled, so a failed query produces no callback.
            switch (id){
                case 100:
                    if (object instanceof FieldTable) {
                        // 如果当前页面接口实现了流水列表加载回调方法，则调用并填入数据
                        if(view instanceof TransferListListener){
                            parseTransferList((FieldTable) object);
                            ((TransferListListener)view).onListLoaded(items);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * describe：解析划转列表响应
     * @param table 应答表格
     */
    private void parseTransferList(FieldTable table) {
        int count = table.getRecordCount();
        for (int i = 0; i < count; i++) {
            table.seekRecord(i);
            BankAccount item = new BankAccount();
            item.bankCode = table.getFieldString(383);
            // Unlike parseHistory, this method reads the bank name from field 386.
            item.bankName = table.getFieldString(386);
            item.currencyName = table.getFieldString(200);
            item.fundAccount = table.getFieldString(201);
            items.add(item);
        }
    }
}
