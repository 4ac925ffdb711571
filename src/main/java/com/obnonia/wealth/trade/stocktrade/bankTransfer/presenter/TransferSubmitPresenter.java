/*
 * Sends a prepared TransferRequest and reports the resulting serial numbers to a
 * TransferStatusListener. submitTransfer only routes the request by account type. dispatchEvent
 * accepts code 6 replies: it turns an id 100 table into a new EntrustResult holding fields 918 and
 * 919 for onStatusLoaded, and it passes an id 102 string to onFailure.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferStatusListener;

public class TransferSubmitPresenter extends BaseEventSubscriber {

    private static final String TAG = "e";
    private QlMobileApp app = QlMobileApp.getInstance();
    /** 视图层接口 */
    private TransferStatusListener view;
    /** 提交回报结果 */
    private EntrustResult result;

    public TransferSubmitPresenter(TransferStatusListener view){
        this.view = view;
    }

    /**
     * The caller fills the request; types 223 and 224 go to sendMarginTransfer and all others go
     * to sendOrderModify.
     */
    public void submitTransfer(TransferRequest request, int accountType){
        if(accountType == 223 || accountType == 224) {
            // 两融
            MarginRequests.sendMarginTransfer(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else {
            // 股票
            StockTradeNet.sendOrderModify(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    //请求结果回调
    @Override
    public void dispatchEvent(int type, int id, int eventCode, int code, Object object) {

        // 筛选本请求的应答事件
        if((type == 2 || type == 6) && eventCode == 8
                && code == 6){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + code + "]");
            switch (id){
                case 100:
                    if (object instanceof FieldTable) {
                        parseSubmitResult((FieldTable) object);
                        view.onStatusLoaded(result);
                    }
                    break;

                case 102:
                    // The cast assumes id 102 carries a String.
                    String message = (String) object;
                    view.onFailure(message);
                    break;
            }
        }
    }

    /**
     * describe：解析提交结果响应
     * @param table 应答表格
     */
    private void parseSubmitResult(FieldTable table) {
        // Replaced on every reply, so each callback gets its own object.
        result = new EntrustResult();
        result.outSerialNo = table.getFieldString(918);
        result.inSerialNo = table.getFieldString(919);
    }
}
