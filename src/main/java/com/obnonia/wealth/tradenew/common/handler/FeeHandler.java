/*
 * Requests the expected fees of a TradeOrder and reports them to a LabelPairCallback as a
 * LabelPair filled from rows of the reply. submitFees sends the query over the app's shared trade
 * connection, and dispatchEvent handles only event 8 replies typed 38/2. A success FieldTable is
 * parsed into the feeInfo field and then passed on, while an error message goes to
 * onLabelPairError. Which rows fill the pair depends on app.qsdm.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.LabelPair;
import com.obnonia.wealth.tradenew.common.bean.TradeOrder;
import com.obnonia.wealth.tradenew.common.listener.LabelPairCallback;

/**
 * 查询预计费用
 */

public class FeeHandler extends BaseEventSubscriber {
    private static final String TAG = "o";
    private QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Rebuilt by every parseFees call, so the listener gets a new object per reply; a part no row
     * matched stays as the new LabelPair left it.
     */
    private LabelPair feeInfo;
    private LabelPairCallback listener;

    public FeeHandler(LabelPairCallback listener) {
        this.listener = listener;
    }

    public void submitFees(TradeOrder order) {
        TradeRequests.sendCloseAccountDetailQuery(app.mTradeNewNet, app.newsAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && msgMainID == 38 && msgChiID == 2) {
            DebugLog.logInfoWithTag(TAG, "type:" + event + ",resultCode:" + result + ",mainType:" + msgMainID + ",childType:" + msgChiID);
            switch (result) {

                // success
                case 100:
                    // A success whose data is not a FieldTable is dropped without any callback.
                    if (data instanceof FieldTable) {
                        parseFees((FieldTable) data);
                        listener.onLabelPairLoaded(feeInfo);
                    }
                    break;
                // error
                case 102:
                    String msg = (String) data;
                    listener.onLabelPairError(msg);
                    break;
            }
        }


    }

    // the record layout of the fee table depends on the broker (qsdm)
    private void parseFees(FieldTable resTable) {
        feeInfo = new LabelPair();
        final int recCount = resTable.getRecordCount();

        // Each record is one row: field 576 holds the row's label text and field 577 the text that
        // is copied into the pair.
        int labelId = 576;
        int vlaueId = 577;
        // For 213, rows are picked by exact label text: one label fills the total fee (label), the other
        // the amount with fee (value). A later matching row overwrites an earlier one.
        if (app.qsdm == 213) {
            for (int i = 0; i < recCount; i++) {
                resTable.seekRecord(i);
                final String fieldTitle = resTable.getFieldString(labelId);
                if (TextUtils.equals(fieldTitle, "总费用"))
                    feeInfo.label = resTable.getFieldString(vlaueId);
                else if (TextUtils.equals(fieldTitle, "交易金额（含费用）"))
                    feeInfo.value = resTable.getFieldString(vlaueId);
            }
            return;
        }
        // For 108 the label only has to contain the text, and only the total fee (label) is filled.
        if (app.qsdm == 108) {
            for (int i = 0; i < recCount; i++) {
                resTable.seekRecord(i);
                final String fieldTitle = resTable.getFieldString(labelId);
                if (fieldTitle.contains("委托总费用"))
                    feeInfo.label = resTable.getFieldString(vlaueId);
            }
            return;
        }
        // For any other qsdm the reply must have exactly two records: the first fills label and
        // the second fills value. With 0, 1 or 3 records both stay unset.
        if (recCount == 2) {
            resTable.seekRecord(0);
            feeInfo.label = resTable.getFieldString(vlaueId);

            resTable.seekRecord(1);
            feeInfo.value = resTable.getFieldString(vlaueId);
        }

    }
}
