/*
 * Submits a pledge order with a business mode and routes the reply to a PledgeSubmitView in one of
 * two shapes. submitOrder remembers the order's batch flag before sending. dispatchEvent reads
 * that flag when the reply for event class 2, category 3, request 92 arrives. A non-batch success
 * is read as an entrust result, while a batch success is read back as a PledgeOrder of loan
 * figures. A failure message goes straight to showMessage.
 */
package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeSubmitView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeOrder;

public class PledgeOrderPresenter extends BaseEventSubscriber {
    private static final String TAG = "c";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeSubmitView view;

    public PledgeOrderPresenter(PledgeSubmitView view) {
        this.view = view;
    }

    /**
     * Shared between submitOrder and dispatchEvent. The reply is always interpreted by the flag of
     * the most recent submitOrder, so a second submit before the first reply changes how that
     * first reply is read.
     */
    private boolean isBatch;

    /**
     * 发送请求
     * @param addAccount
     */
    public void submitOrder(PledgeOrder addAccount,int mode) {
        // The flag must be stored before sending so that it is already set when the reply is
        // dispatched.
        isBatch=addAccount.batch;
        StockTradeNet.sendPledgeWithType(app.mTradeStockNet, app.stockAccountInfo, addAccount,mode);
    }


    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        if (category == 3 && requestId == 92) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    if (data instanceof FieldTable) {
                        // false leads to showSubmitResult with an EntrustResult, and true leads to
                        // onPledgeSubmitted with a PledgeOrder. Both are built from the same
                        // result table.
                        if(!isBatch) {
                            view.showSubmitResult(parseInfo((FieldTable) data));
                        }else{
                            PledgeOrder order = parseOrder((FieldTable) data);
                            view.onPledgeSubmitted(order);
                        }
                    }

                    break;
                }
                // failure: data is the error message
                case 102: {
                    String msg = (String) data;
                    view.showMessage(msg);
                    break;
                }
            }
        }
    }



    /**
     * Reads two fields from the table's current record, with no seek, into a new EntrustResult.
     */
    private EntrustResult parseInfo(FieldTable totalTable) {
        EntrustResult marginInfo = new EntrustResult();
        marginInfo.entrustNo = totalTable.getFieldString(559);
        marginInfo.remark = totalTable.getFieldString(193);
        return marginInfo;
    }


    /**
     * Fills only the six loan and interest fields of a new PledgeOrder. Every value stays the
     * string returned by getFieldString.
     */
    private PledgeOrder parseOrder(FieldTable totalTable) {
        PledgeOrder pledgeOrder = new PledgeOrder();
        pledgeOrder.loanMoney = totalTable.getFieldString(1190);
        pledgeOrder.repaymentMoney = totalTable.getFieldString(1197);
        pledgeOrder.lprDay = totalTable.getFieldString(1198);
        pledgeOrder.interestRate = totalTable.getFieldString(1062);
        pledgeOrder.days = totalTable.getFieldString(1004);
        pledgeOrder.interestMoney = totalTable.getFieldString(1196);

        return pledgeOrder;
    }

}
