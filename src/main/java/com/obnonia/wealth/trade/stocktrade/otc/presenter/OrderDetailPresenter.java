package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcSubmitCallback;

/**
 * Requests the detail of an OTC order and passes its result text to the view.
 */
public class OrderDetailPresenter extends BaseEventSubscriber {
    private final static String TAG = "d";
    private QlMobileApp app;
    private OtcSubmitCallback view;

    public OrderDetailPresenter(OtcSubmitCallback submitCallback) {
        app = QlMobileApp.getInstance();
        view = submitCallback;
    }

    public void requestDetail(StockInfo info) {
        StockTradeNet.sendStockInfoCheck(app.mTradeStockNet, app.stockAccountInfo, info);
    }

    @Override
    public void dispatchEvent(int i, int code, int subCode, int code2, Object o) {
        // code2 7 separates this reply from other OTC replies that share i 2 and subCode 96.
        if (i != 2 || subCode != 96 || code2 != 7) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + i + "--->[" + code + "," + code2 + "]");
        switch (code) {
            // A failure message goes to onFailed, so the view can treat it apart from a result.
            case 102:
                String message = (String) o;
                view.onFailed(message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onSubmitted(parseDetail((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Only field 193 is read, into entrustNo. The other EntrustResult fields keep their defaults.
     */
    private EntrustResult parseDetail(FieldTable table) {
        EntrustResult result = new EntrustResult();
        result.entrustNo = table.getFieldString(193);
        return result;
    }
}
