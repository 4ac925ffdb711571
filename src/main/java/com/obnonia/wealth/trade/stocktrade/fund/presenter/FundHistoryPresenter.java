/*
 * Requests a list for a fund code through StockTradeNet.sendFundCancel and turns the multi-record
 * reply into FundBean entries for a FundListCallback. Each reply gets its own new list, so nothing
 * carries over between requests. Errors pass their message to onError.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.bean.FundBean;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundListCallback;

import java.util.ArrayList;
import java.util.List;

public class FundHistoryPresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app;
    private FundListCallback view;

    public FundHistoryPresenter(FundListCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void requestHistory(String code) {
        StockTradeNet.sendFundCancel(app.mTradeStockNet, app.stockAccountInfo, code);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // requestId 21 with userId 1 marks these replies. Other codes, and data that is not a
        // FieldTable, are skipped.
        if (type == 2 && requestId == 21 && userId == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:           //交易成功
                    if (data instanceof FieldTable) {
                        List<FundBean> funds = parseHistory((FieldTable) data);
                        view.onFundList(funds);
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
     * Walks records 0 to count-1 with seekRecord and fills only code (field 406) and
     * availableAmount (field 212); every other FundBean field is left unset here.
     */
    private List<FundBean> parseHistory(FieldTable ft) {
        List<FundBean> funds = new ArrayList<>();
        // A count of zero returns an empty list, and the view is still notified with it.
        int recordCount = ft.getRecordCount();
        for (int i = 0; i < recordCount; i++) {
            ft.seekRecord(i);
            FundBean bean = new FundBean();
            bean.code = ft.getFieldString(406);
            bean.availableAmount = ft.getFieldString(212);
            funds.add(bean);
        }
        return funds;
    }
}
