/*
 * Sends a query built from a bean and a field list through the app's network handle and passes
 * command 28 replies on transaction 1 to the detail view. No state is kept between a request and
 * its replies.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.jsonbean.HybjBean;
import com.obnonia.wealth.hq.callback.DetailCallback;

import java.util.List;

public class HybjPresenter extends BaseEventSubscriber {
    private String tag = HybjPresenter.class.getSimpleName();

    private QlMobileApp app;
    private DetailCallback view;

    public HybjPresenter(DetailCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestHybj(HybjBean hybjBean, List<Integer> args) {
        // The bean's toString is called for the log before sending, so a null bean throws here and
        // nothing is sent.
        DebugLog.logInfoWithTag(tag, "request_hq_28:" + hybjBean.toString());
        QuoteRequestSender.sendHybjQuery(app.mHqNet, hybjBean, args);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 28 && transactionID == 1) {
            DebugLog.logInfoWithTag(tag, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            // Codes 100 and 101 both call onDetailReady with the same unchanged BatchResult,
            // leaving the view no way to tell them apart. Other codes are ignored.
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onDetailReady(result);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        view.onDetailReady(result);
                    }
                    break;
            }
        }
    }
}
