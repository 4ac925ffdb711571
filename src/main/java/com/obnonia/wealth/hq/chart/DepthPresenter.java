/*
 * Requests data for the column spec the view supplies and hands the matching replies back to it.
 * requestDepth reads the spec from the view at call time and sends it through the app's network
 * handle. dispatchEvent keeps only command 38 on transaction 1 and passes BatchResult payloads to
 * onProviderQuote, marking each with loaded to show which result code it came from.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.ColumnSpec;
import com.obnonia.wealth.hq.callback.QuoteProviderCallback;

public class DepthPresenter extends BaseEventSubscriber {
    private static final String TAG = "w";
    private QlMobileApp app;
    private QuoteProviderCallback view;
    private boolean refreshing = false;

    public DepthPresenter(QuoteProviderCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestDepth() {
        ColumnSpec spec = view.getColumnSpec();
        QuoteRequestSender.sendTimeQuery(app.mHqNet, spec);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 38 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            // Code 100 delivers the result with loaded false and code 101 with loaded true. The
            // flag is written onto the received result object itself before the view sees it, and
            // other codes are ignored.
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        refreshing = false;
                        BatchResult result = (BatchResult) object;
                        result.loaded = false;
                        view.onProviderQuote(result);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult) {
                        BatchResult result = (BatchResult) object;
                        result.loaded = true;
                        view.onProviderQuote(result);
                    }
                    break;
            }
        }
    }

}
