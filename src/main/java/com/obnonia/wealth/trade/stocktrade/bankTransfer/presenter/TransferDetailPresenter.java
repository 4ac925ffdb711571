/*
 * Submits a bank transfer built from a BankAccount, the entered passwords and a remark, then
 * reports the answer. requestTransfer fills a TransferRequest and picks the margin or stock
 * connection by account type. dispatchEvent takes only events with code 1. It parses a success
 * table into the detail field and passes that field to onDetailLoaded, or it passes a failure
 * string to onFailure. The view receives nothing unless it implements TransferDetailListener.
 */
package com.obnonia.wealth.trade.stocktrade.bankTransfer.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.net.MarginRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.BankAccount;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.TransferRequest;
import com.obnonia.wealth.trade.stocktrade.bankTransfer.callback.TransferDetailListener;

import java.util.ArrayList;
import java.util.List;

public class TransferDetailPresenter<T> extends BaseEventSubscriber {

    private static final String TAG = "b";
    private QlMobileApp app = QlMobileApp.getInstance();
    /** 视图层接口 */
    private T view;
    /** 划转项列表 */
    private List<BankAccount> items;
    /** 提交回报结果 */
    private EntrustResult detail;

    public TransferDetailPresenter(T view){
        this.view = view;
        items = new ArrayList<>();
    }

    /**
     * describe：请求银证转账
     * @param item 银证转账项
     * @param fundPassword 资金密码
     * @param bankPassword 银行密码
     * @param remark 转账备注
     * @param accountType 账户类型
     */
    public void requestTransfer(BankAccount item, String fundPassword, String bankPassword, String remark,
                                String stockPassword, int accountType){
        items.clear();
        TransferRequest request = new TransferRequest();
        request.bankNo = item.bankNo;
        request.accountNo = item.accountNo;
        request.transferNo = item.transferNo;
        request.bankCode = item.bankCode; // the bank picked, which the request names in 391
        request.bankPassword = bankPassword;
        request.password = fundPassword;
        request.amount = item.amount;
        request.amount = remark;
        request.transferType = stockPassword;
        // Account types 223 and 224 both go to MarginRequests.sendMarginBorrow; any other value
        // goes to StockTradeNet.sendOrderStatus.
        if(accountType == 223 || accountType == 224){
            MarginRequests.sendMarginBorrow(app.mTradeRzrqNet, app.rzrqAccountInfo, request);
        } else{
            StockTradeNet.sendOrderStatus(app.mTradeStockNet, app.stockAccountInfo, request);
        }
    }

    //请求结果回调
    @Override
    public void dispatchEvent(int type, int id, int eventCode, int code, Object object) {

        // 筛选本请求的应答事件
        if((type == 2 || type == 6) && eventCode == 8
                && code == 1){
            // Only type 2 or 6 events with eventCode 8 and code 1 reach this point; code 1
            // separates these replies from the ones the other transfer presenters read.
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + id + "," + code + "]");
            switch (id){
                // Id 100 is the FieldTable reply; detail is rebuilt before the callback, so the
                // view gets the result of the latest parse.
                case 100:
                    if (object instanceof FieldTable) {
                        // 如果当前页面接口实现了信息回调方法，则调用并填入数据
                        if(view instanceof TransferDetailListener){
                            parseDetail((FieldTable) object);
                            ((TransferDetailListener)view).onDetailLoaded(detail);
                        }
                    }
                    break;

                case 102:
                    if(view instanceof TransferDetailListener){
                        // Id 102 must carry a String, since the cast throws otherwise.
                        String message = (String) object;
                        ((TransferDetailListener)view).onFailure(message);
                    }
                    break;
            }
        }
    }

    /**
     * describe：解析提交结果响应
     * @param table 应答表格
     */
    private void parseDetail(FieldTable table) {
        // A new EntrustResult is made for each reply, so a result the view kept from an earlier
        // reply is not altered by a later one.
        detail = new EntrustResult();
        detail.serialNo = table.getFieldString(388);
        detail.message = table.getFieldString(559);
    }
}
