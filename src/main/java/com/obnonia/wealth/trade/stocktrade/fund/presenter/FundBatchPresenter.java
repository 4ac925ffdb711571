/*
 * Sends a batch request built from a list of stock entries and a list of integers through
 * StockTradeNet.sendListAlt, then handles the reply in dispatchEvent. A successful FieldTable
 * reply only triggers onCancelSent, with no data. An error reply passes its message to
 * onOrderError.
 */
package com.obnonia.wealth.trade.stocktrade.fund.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.StockEntry;
import com.obnonia.wealth.hq.chart.StockInfoPresenter;
import com.obnonia.wealth.trade.stocktrade.fund.callback.FundCancelCallback;

import java.util.List;

public class FundBatchPresenter extends BaseEventSubscriber {

    private static final String TAG = StockInfoPresenter.class.getSimpleName();
    private QlMobileApp app;
    private FundCancelCallback view;

    public FundBatchPresenter(FundCancelCallback view) {
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    /**
     * Both lists go to sendListAlt as given, with no size or emptiness checks here.
     */
    public void submitBatch(List<StockEntry> list, List<Integer> collect) {
        StockTradeNet.sendListAlt(app.mTradeStockNet, app.stockAccountInfo, list, collect);
    }

    @Override
    public void dispatchEvent(int type, int code, int requestId, int userId, Object data) {
        // userId 1 together with requestId 19 selects these replies; FundHistoryPresenter also
        // uses userId 1, but with requestId 21.
        if (type == 2 && requestId == 19 && userId == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + code + "," + userId + "]");
            switch (code) {
                case 100:
                    if (data instanceof FieldTable) {
                        parseResult((FieldTable) data);
                        view.onCancelSent();
                    }
                    break;
                case 102:
                    String msg = (String) data;
                    view.onOrderError(msg);
                    break;
            }
        }
    }

    private void parseResult(FieldTable ft) {

    }
}
