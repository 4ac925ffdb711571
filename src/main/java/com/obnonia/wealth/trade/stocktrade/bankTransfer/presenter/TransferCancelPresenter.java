/*
 * Sends a cancel request for one bank transfer and relays the reply to the view. cancelTransfer
 * builds a TransferRequest from the item and the fund password and sends it over the margin or
 * stock connection held by the app singleton. The reply comes back later through dispatchEvent,
 * which reacts only to events with code 3. A success table is reduced to its field 388 string for
 * showMessage, and a failure string goes to onFailure.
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
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferMessageListener;

public class TransferCancelPresenter<T> extends BaseEventSubscriber {

    private static final String TAG = TransferHistoryPresenter.class.getSimpleName();
    private QlMobileApp app = QlMobileApp.getInstance();
    /** 视图层接口 */
    private T view;

    /**
     * The view may be of any type; replies reach it only if it implements TransferMessageListener,
     * and otherwise they are dropped.
     */
    public TransferCancelPresenter(T view){
        this.view = view;
    }

    /**
     * describe：请求撤销转账
     * @param item 目标银证转账项
     * @param fundPassword 资金密码
     * @param accountType 账户类型
     */
    public void cancelTransfer(BankAccount item, String fundPassword, int accountType){
        TransferRequest request = new TransferRequest();
        request.amount = item.amount;
        request.transferNo = item.transferNo;
        request.accountNo = item.accountNo;
        request.password = fundPassword;
        // Only account type 223 goes through the margin connection; every other value, including
        // 224, uses the stock connection.
        if(accountType == 223) {
            // 两融
            MarginRequests.sendMarginRepay(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else {
            // 股票
            StockTradeNet.sendOrderDetail(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    //请求结果回调
    @Override
    public void dispatchEvent(int type, int id, int eventCode, int code, Object object) {

        // 筛选本请求的应答事件
        if((type == 2 || type == 6) && eventCode == 8
                && code == 3){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + code + "]");
            // Id 100 carries the FieldTable reply and id 102 a failure message; other ids are
            // ignored.
            switch (id){
                case 100:
                    if (object instanceof FieldTable) {
                        // 如果当前页面接口实现了信息回调方法，则调用并填入数据
                        if(view instanceof TransferMessageListener){
                            ((TransferMessageListener)view).showMessage(parseOrderId((FieldTable) object));
                        }
                    }
                    break;

                case 102:
                    if(view instanceof TransferMessageListener){
                        // The cast assumes a 102 event carries a String; any other object type
                        // throws ClassCastException.
                        String message = (String) object;
                        ((TransferMessageListener)view).onFailure(message);
                    }
                    break;
            }
        }
    }

    /**
     * describe：解析提交结果响应
     * @param table 应答表格
     */
    private String parseOrderId(FieldTable table) {
        return table.getFieldString(388);
    }
}
