/*
 * Requests data for a trade order and forwards command 32 replies on transaction 1 to the view,
 * flagged by result code. A request sets refreshing. A code 100 reply clears it and is merged
 * through the shared KLineCache before delivery, while code 101 results pass through unmerged and
 * only when no request is outstanding.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.cache.KLineCache;
import com.obnonia.wealth.hq.bean.TradeOrder;
import com.obnonia.wealth.hq.bean.TradeRecordList;
import com.obnonia.wealth.hq.callback.FlagDataCallback;

public class IndexPresenter extends BaseEventSubscriber {
    private static final String TAG = "s";

    private QlMobileApp app;
    private FlagDataCallback view;
    // set by a request; pushed updates are ignored until its first reply arrives
    private boolean refreshing = false;

    public IndexPresenter(FlagDataCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestIndex(TradeOrder mTradeOrder) {
        // A null order, or one with an empty code, returns before refreshing is set, so an earlier
        // wait is left as it was.
        if (mTradeOrder == null || TextUtils.isEmpty(mTradeOrder.code)) {
            return;
        }
        refreshing = true;
        QuoteRequestSender.sendQueryArgs(app.mHqNet, mTradeOrder);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 32 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            switch (resultCode) {
                case 100:
                    if (object instanceof TradeRecordList) {
                        refreshing = false;
                        TradeRecordList result = (TradeRecordList) object;
                        // The list returned by the cache replaces the received one. The view gets
                        // false here, against true for code 101.
                        result = KLineCache.getInstance().mergeKLines(result);
                        view.onFlagChanged(false, result);
                    }
                    break;
                case 101:
                    if (object instanceof TradeRecordList && !refreshing) {
                        view.onFlagChanged(true, (TradeRecordList) object);
                    }
                    break;
                default:
                    refreshing = false;
                    break;
            }
        }
    }
}
