/*
 * Sends a pledge query for one contract and shows a single text value from the reply on a
 * PledgeRatioView. cancelPledge packs its two arguments into a fresh PledgeOrder and sends it with
 * the app's shared connection and account. dispatchEvent then waits for event class 2, category 5,
 * request 146. On success it reads one field and hands it to showGuaranteeRatio; on failure it
 * only logs.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeRatioView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

public class PledgeCancelPresenter extends BaseEventSubscriber {
    private static final String TAG = "f";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeRatioView view;

    public PledgeCancelPresenter(PledgeRatioView view) {
        this.view = view;
    }



    /**
     * 解锁质押物
     */
    public void cancelPledge(String contractNo,String stockCode){
        // The order carries only these two values. Its other fields keep their defaults.
        PledgeOrder pledgeOrder=new PledgeOrder();
        pledgeOrder.contractNo=contractNo;
        // The stockCode argument is stored in contractName as it stands.
        pledgeOrder.contractName=stockCode;

        StockTradeNet.sendPledgeQuery(app.mTradeStockNet,app.stockAccountInfo,pledgeOrder);

    }

    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        // Events for any other category and request pair are ignored, including the other pledge
        // requests.
        if (category == 5 && requestId == 146){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    // On success the view gets a single string. A non-FieldTable payload produces
                    // no callback.
                    if (data instanceof FieldTable) {
                        String info = parseMessage((FieldTable) data);
                        view.showGuaranteeRatio(info);
                    }
                    break;
                }
                // failure: data is the error message
                case 102: {
                    // Failures reach only the log, so the view is never told that the request
                    // failed.
                    String msg = (String) data;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
                }
            }
        }
    }

    /**
     * Reads field 1186 from whichever record the table currently points at. No seekRecord is made,
     * so the result comes from the current record. A missing value comes back as whatever
     * getFieldString returns for it.
     */
    private String parseMessage(FieldTable totalTable) {
        return totalTable.getFieldString(1186);
    }
}
