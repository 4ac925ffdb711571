package com.obnonia.wealth.trade.stocktrade.pledge.presenter;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.pledge.callback.PledgeProtocolView;
import com.obnonia.wealth.trade.stocktrade.pledge.model.PledgeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the account's pledge contracts (5/149) and parses the reply's protocol detail list.
 */
public class PledgeDetailPresenter extends BaseEventSubscriber {
    private static final String TAG = "g";

    private QlMobileApp app = QlMobileApp.getInstance();

    private PledgeProtocolView view;
    /**
     * In mode 502, parseDetails keeps one record per contract; every other mode keeps all records.
     */
    private int mode;

    public PledgeDetailPresenter(PledgeProtocolView view,int mode) {
        this.view = view;
        this.mode=mode;
    }



    public void requestDetails() {
        StockTradeNet.sendPledgeContracts(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int eventClass, int errorNo, int category, int requestId, Object data) {
        if (eventClass != 2) {
            return;
        }
        if (category == 5 && requestId == 149){
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventClass + "--->[" + errorNo + "," + requestId + "]");
            switch (errorNo) {
                // success: data is the result table
                case 100: {
                    if (data instanceof FieldTable) {
                        List<PledgeDetail> pledgeDetails = parseDetails((FieldTable) data);
                        view.onRelateProtocolLoaded(pledgeDetails);
                    }
                    break;
                }
                // failure: data is the error message
                case 102: {
                    String msg = (String) data;
                    // Failures are only logged, and the view is not notified.
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    break;
                }
            }
        }
    }

    private List<PledgeDetail> parseDetails(FieldTable totalTable) {
        List<PledgeDetail> detailList = new ArrayList<>();
        int count = totalTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            totalTable.seekRecord(i);

            PledgeDetail pledgeDetail = new PledgeDetail();
            pledgeDetail.accountNo = totalTable.getFieldString(183);
            pledgeDetail.stockCode = totalTable.getFieldString(184);
            // accountType is read as an int; every other field is read as a string.
            pledgeDetail.accountType = totalTable.getFieldInt(22);
            pledgeDetail.protocolNo = totalTable.getFieldString(1183);
            pledgeDetail.pledgeType = totalTable.getFieldString(1185);
            pledgeDetail.repurchaseDate = totalTable.getFieldString(190);
            pledgeDetail.amount = totalTable.getFieldString(1008);
            pledgeDetail.quantity = totalTable.getFieldString(1569);
            pledgeDetail.serialNo = totalTable.getFieldString(417);
            pledgeDetail.rate = totalTable.getFieldString(1112);
            pledgeDetail.ratio = totalTable.getFieldString(1564);
            pledgeDetail.stockName = totalTable.getFieldString(1177);
            pledgeDetail.remark = totalTable.getFieldString(402);

            detailList.add(pledgeDetail);
        }
        // Keeps the first record of each protocolNo in table order. For example, contracts A, B, A
        // give A, B. TextUtils.equals treats two null contract numbers as equal, so records
        // without one collapse into the first of them. The nested scan is quadratic in the record
        // count.
        if(mode==502){
            // keep only the first record of each contract
            List<PledgeDetail> calList=new ArrayList<>();
            detailLoop:for (PledgeDetail detail:detailList){
                for(PledgeDetail inDetail:calList){
                    if(TextUtils.equals(inDetail.protocolNo,detail.protocolNo)){
                        continue detailLoop;
                    }
                }
                calList.add(detail);
            }
            return calList;
        }
        return detailList;
    }
}
