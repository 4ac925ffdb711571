package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundDetailCallback;

/**
 * Requests the detail of one fund by code and returns it as a FundBean.
 */
public class FundDetailPresenter extends BaseEventSubscriber {

    private static final String TAG = "f";
    private QlMobileApp app;
    private FundDetailCallback view;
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
        // requestId 19 is shared by several fund presenters; userId 4 routes this reply here.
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
        // No seek is done, unlike the list parsers, so fields come from whatever record the table
        // is on.
        bean = new FundBean();
        bean.field407 = ft.getFieldString(407);
        bean.field406 = ft.getFieldString(406);
        bean.field343 = ft.getFieldString(343);
        bean.field261 = ft.getFieldString(261);
        bean.field209 = ft.getFieldString(209);
        // Field 429 is the only one read as an int; the rest are read as strings.
        bean.field429 = ft.getFieldInt(429);
        bean.field430 = ft.getFieldString(430);
        bean.field208 = ft.getFieldString(208);
        bean.field433 = ft.getFieldString(433);
        bean.field405 = ft.getFieldString(405);
        bean.field539 = ft.getFieldString(539);
        bean.field439 = ft.getFieldString(439);
        bean.field440 = ft.getFieldString(440);
    }
}
