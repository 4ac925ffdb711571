/*
 * Sends the query for a fund's available figures and passes the reply to an AmountCallback.
 * sendAmountQuery builds a new StockInfo from the given one. dispatchEvent takes replies with type
 * 2, main id 3 and sub id 24; a status of 100 with a FieldTable fills the two cached strings and
 * forwards them.
 */
package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.lof.callback.AmountCallback;

public class LofAmountPresenter extends BaseEventSubscriber {
    private static final String TAG = "b";
    private QlMobileApp mApp = QlMobileApp.getInstance();
    private AmountCallback mCallback;
    private String sharesAvailable;
    private String amountAvailable;
    public LofAmountPresenter(AmountCallback callback){
        mCallback = callback;
    }

    @Override
    public void dispatchEvent(int type, int status, int mainId, int subId, Object obj) {
        // Replies are matched only by these ids, not by the request that caused them.
        if (type == 2 && mainId == 3 && subId == 24) {
            DebugLog.logDebugWithTag(TAG, "onEvent--->type:" + type + "--->[" + status + "," + subId + "]");
            switch (status) {
                case 100:
                    if (obj instanceof FieldTable) {
                        fillAmounts((FieldTable) obj);
                        // Field 907 is passed as the first argument and 906 as the second; the
                        // fragment turns empty values into "0".
                        mCallback.onAmountsChanged(sharesAvailable,amountAvailable);
                    }
                    break;
                case 102:
                    String msg = (String) obj;
                    break;
            }
        }
    }
    private void fillAmounts(FieldTable obj){
        sharesAvailable = obj.getFieldString(907);
        amountAvailable = obj.getFieldString(906);
    }

    /**
     * 查询可用份额&可用金额
     */
    public void sendAmountQuery(StockInfo stockInfo, boolean isMerge){
        StockInfo info = new StockInfo();
        info.stockAccount = mApp.stockAccountInfo.getShareholderAccount(stockInfo.market);
        info.code = stockInfo.code;
        info.market = stockInfo.market;
        // Only the entrust type differs by mode: "184" (199 - 15) for merge and "183" (199 - 16)
        // for split.
        if (isMerge) {
            info.entrustType = String.valueOf(199 - 15);
        } else {
            info.entrustType = String.valueOf(199 - 16);
        }
        StockTradeNet.sendStockQuery(mApp.mTradeStockNet, mApp.stockAccountInfo, info);
    }
}
