/*
 * Sends dictionary requests over the app's mHqNet1 connection and routes the replies to a
 * DictCallback. Only events with netId 5 and category 1 are handled.
 */
package com.obnonia.wealth.hq.dict;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;

/**
 * 字典请求发送及结果分发
 */
public class DictEventHandler extends BaseEventSubscriber {
    private static final String LOG_TAG = "b";

    private DictCallback callback;

    public DictEventHandler(DictCallback callback) {
        this.callback = callback;
    }

    public void requestDict(DictRequest request){
        // A null request sends nothing.
        if (request == null) {
            return ;
        }
        QlMobileApp app = QlMobileApp.getInstance();
        DebugLog.logInfoWithTag(LOG_TAG,"hqnet:"+app.mHqNet1);
        QuoteRequestSender.sendDictRequest(app.mHqNet1, request);
    }

    @Override
    public void dispatchEvent(int category, int code, int subId, int netId, Object data) {
        if (netId == 5 && category == 1) {
            DebugLog.logInfoWithTag(LOG_TAG, "onEvent--->type:" + category + "--->[" + code + "," + netId + "]");
            // Code -101 calls onDictUpdateNeeded, and code 100 with a StockDictResp calls
            // onDictReceived; any other code is ignored. When the callback is null, both are
            // dropped.
            if (code != -101) {
                if (code == 100 && data instanceof StockDictResp) {
                    StockDictResp resp = (StockDictResp) data;
                    DebugLog.logInfoWithTag(LOG_TAG, "market:" + resp.market + "  totalNum:" + resp.mDictList.size());
                    if (this.callback != null) {
                        this.callback.onDictReceived(resp);
                    }
                }
            } else if (this.callback != null) {
                this.callback.onDictUpdateNeeded();
            }
        }
    }

}
