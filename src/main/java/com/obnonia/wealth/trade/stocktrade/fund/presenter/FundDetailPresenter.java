/*
 * Requests detail for one code through StockTradeNet.sendTransfer and maps the reply onto a new
 * FundBean for a FundDetailCallback. On success the bean is filled from thirteen fields of the
 * reply and passed to onFundDetail. On error the message text goes to onError.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;

public class FundDetailPresenter extends BaseEventSubscriber {

    private static final String TAG = "f";
    private QlMobileApp app;
    private FundDetailCallback view;
    /**
     * Replaced on each successful reply, so beans already handed to the view are left untouched.
     */
    private FundBean bean;

    public FundDetailPresenter(FundDetailCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void requestDetail(String code) {
        StockTradeNet.sendTransfer(app.mTradeStockNet, app.stockAccountInfo, code);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // Handles only type 2, requestId 19, userId 4 events; codes other than 100 and 102 are
        // ignored.
        if (type == 2 && requestId == 19 && userId == 4) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:           //交易成功
                    if (data instanceof FieldTable) {
                        parseDetail((FieldTable) data);
                        view.onFundDetail(bean);
                    }
                    break;
                case 102:       //交易错误
                    String msg = (String) data;
                    view.onError(msg);
                    break;
            }
        }
    }

    /**
     * 解析返回结果
     */
    private void parseDetail(FieldTable ft) {
        // Reads from the table's current record without seeking first, so a reply with several
        // records yields just that one record.
        bean = new FundBean();
        bean.name = ft.getFieldString(407);
        bean.code = ft.getFieldString(406);
        bean.manager = ft.getFieldString(343);
        bean.prePrice = ft.getFieldString(261);
        bean.state = ft.getFieldString(209);
        // riskLevel is the only value read as an int; the rest stay strings as returned.
        bean.riskLevel = ft.getFieldInt(429);
        bean.risk = ft.getFieldString(430);
        bean.total = ft.getFieldString(208);
        bean.minBuy = ft.getFieldString(433);
        bean.field405 = ft.getFieldString(405);
        bean.minRepurchase = ft.getFieldString(539);
        bean.availableAmount = ft.getFieldString(439);
        bean.price = ft.getFieldString(440);
    }
}
