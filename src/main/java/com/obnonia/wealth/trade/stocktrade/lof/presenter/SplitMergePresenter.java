/*
 * Sends a split or merge order and reports its result to a SplitMergeCallback. sendSplitMergeOrder
 * copies the fund's market, code, name and amount into a new StockInfo, adds the shareholder
 * account for that market, and sends it. dispatchEvent takes replies with type 2, main id 3 and
 * sub id 20: status 100 with a FieldTable yields an EntrustResult, status 102 yields a failure
 * message, and other statuses are ignored.
 */
package com.obnonia.wealth.trade.stocktrade.lof.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.common.bean.StockInfo;
import com.obnonia.wealth.trade.stocktrade.lof.callback.SplitMergeCallback;

public class SplitMergePresenter extends BaseEventSubscriber {
    private static final String TAG = "a";
    private QlMobileApp mApp = QlMobileApp.getInstance();
    private SplitMergeCallback mCallback;
    /**
     * Replaced by a new object on every success reply, so a result already handed to the callback
     * is not changed later.
     */
    private EntrustResult entrustResult;

    public SplitMergePresenter(SplitMergeCallback splitMergeCallback){
        mCallback = splitMergeCallback;
    }
    @Override
    public void dispatchEvent(int type, int status, int mainId, int subId, Object obj) {
        if (type == 2 && mainId == 3 && subId == 20) {
            DebugLog.logDebugWithTag(TAG, "onEvent--->type:" + type + "--->[" + status + "," + subId + "]");
            switch (status) {
                case 100:
                    if (obj instanceof FieldTable) {
                        fillEntrustResult((FieldTable) obj);
                        mCallback.onOrderSuccess(entrustResult);
                    }
                    break;
                case 102:
                    // For status 102 the payload is cast to String and passed on unchanged.
                    String msg = (String) obj;
                    mCallback.onOrderFailed(msg);
                    DebugLog.logErrorWithTag(TAG, "msg" + msg);
                    break;
            }
        }
    }

    /**
     * 发送委托 拆分&合并
     */
    public void sendSplitMergeOrder(StockInfo stockInfo,  boolean isMerge) {
        StockInfo info = new StockInfo();
        info.market = stockInfo.market;
        info.stockAccount = mApp.stockAccountInfo.getShareholderAccount(stockInfo.market);
        info.code = stockInfo.code;
        info.name = stockInfo.name;
        // The amount the user typed is sent as the order quantity.
        info.quantity = stockInfo.amount;
        if (isMerge) {
            // Uses the same entrust types as LofAmountPresenter: "184" for merge and "183" for
            // split.
            info.entrustType = String.valueOf(199 - 15);
        } else {
            info.entrustType = String.valueOf(199 - 16);
        }
        StockTradeNet.sendStockHolding(mApp.mTradeStockNet, mApp.stockAccountInfo, info);
    }
    private void fillEntrustResult(FieldTable obj){
        entrustResult = new EntrustResult();
        // Field 559 fills serialNo and field 193 fills entrustNo; the fragment shows the entrust
        // number only when it is non-null.
        entrustResult.serialNo = obj.getFieldString(559);
        entrustResult.entrustNo = obj.getFieldString(193);
    }
}
