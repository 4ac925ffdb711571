/*
 * Uploads or downloads the user's own stock groups through the quote server and passes the
 * server's OperationResult to the ConfigProvider. Both methods send the same request type and
 * differ only by actionType: 2 for upload, 1 for download. dispatchEvent handles the event 153
 * reply to either one the same way. Each step is written to both the debug log and the file log.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DateUtils;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.FileLogger;
import com.obnonia.wealth.hq.bean.OperationResult;
import com.obnonia.wealth.hq.bean.SelfGroupLoginInfo;
import com.obnonia.wealth.hq.callback.ConfigProvider;

/**
 * 自选股数据同步
 */

public class SelfStockSyncHandler  extends BaseEventSubscriber {
    private static final String TAG = "l";
    private QlMobileApp app = QlMobileApp.getInstance();
    private ConfigProvider view;

    public SelfStockSyncHandler(ConfigProvider provider){
        this.view = provider;
    }

    public void uploadSelfStocks(){
        DebugLog.logInfoWithTag(TAG,"\u4e0a\u4f20\u81ea\u9009\u80a1\u81f3\u670d\u52a1\u5668");
        // The upload starts from the provider's config and overwrites its action type, date and
        // timeout fields.
        SelfGroupLoginInfo info = view.getConfig();
        info.actionType = 2;
        // Both date and time are parsed as ints, so a non-digit string from DateUtils throws
        // NumberFormatException and nothing is sent. The current time is placed in the timeout
        // field.
        info.date = Integer.parseInt(DateUtils.getCurrentDate());
        info.timeout = Integer.parseInt(DateUtils.getCurrentTime());
        FileLogger.getInstance().log("\u4e0a\u4f20\u81ea\u9009\u80a1\u81f3\u670d\u52a1\u5668--->"+info.toString());
        QuoteRequestSender.sendQuoteRequest(app.mHqNet,info);
    }

    public void downloadSelfStocks(){
        DebugLog.logInfoWithTag(TAG, "\u4ece\u670d\u52a1\u5668\u4e0b\u8f7d\u81ea\u9009\u80a1--->" + app.mQl18User);
        FileLogger.getInstance().log("\u4ece\u670d\u52a1\u5668\u4e0b\u8f7d\u81ea\u9009\u80a1--->" + app.mQl18User);

        // A download needs only the action type and the user name, not the provider's config.
        SelfGroupLoginInfo info = new SelfGroupLoginInfo();
        info.actionType = 1;
        info.username = app.mQl18User;
        QuoteRequestSender.sendQuoteRequest(app.mHqNet, info);
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (eventId == 153 && category == 1) {
            DebugLog.logInfoWithTag(TAG,"onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // Results other than 100 are only logged.
            if (result == 100 && event instanceof OperationResult) {
                OperationResult res = (OperationResult)event;
                DebugLog.logInfoWithTag(TAG,"response:"+res.toString());
                FileLogger.getInstance().log("\u4e0a\u4f20or\u4e0b\u8f7d\u81ea\u9009\u80a1--->" + res.toString());
                view.onSettingChanged(res);
            }
        }
    }
}
