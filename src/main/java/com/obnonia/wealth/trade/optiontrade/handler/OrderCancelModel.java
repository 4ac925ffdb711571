/*
 * Sends a BankAccountInfo with sendBankTransferPacket and reports the reply to an
 * OptionCancelListener. On success for eventId 5, funcMainId 8, funcChildId 3, it copies three
 * fields into a fresh OptionDetail and passes it on with the raw table. A 102 reply is only
 * logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;
import com.obnonia.wealth.trade.optiontrade.view.OptionCancelListener;

public class OrderCancelModel extends BaseEventSubscriber {

    private String tag = OrderCancelModel.class.getSimpleName();

    private OptionCancelListener listener;
    private QlMobileApp app = QlMobileApp.getInstance();

    public OrderCancelModel(OptionCancelListener listener) {
        this.listener = listener;
    }

    public void sendCancelOrder(BankAccountInfo info) {
        // The info is sent unchanged, so the caller must have filled in the account fields; no
        // credentials are added here.
        OptionRequests.sendBankTransferPacket(app.mTradeOptionNet, info);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 8 && funcChildId == 3) {
            DebugLog.logInfoWithTag(tag, "onEvent--->type:" + eventId + "--->[" + eventCode + "," + funcChildId + "]");
            switch (eventCode) {
                default:
                    break;
                case 102:
                    String msg = (String) o;
                    DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                    break;
                case 100:
                    if (o instanceof FieldTable) {
                        FieldTable ft = (FieldTable) o;
                        // Only entrustNo, remark and balance are set. Every other OptionDetail
                        // field keeps its default value.
                        OptionDetail detail = new OptionDetail();
                        detail.entrustNo = ft.getFieldString(388);
                        detail.remark = ft.getFieldString(559);
                        detail.balance = ft.getFieldString(391);
                        listener.onOptionCancelResult(detail, ft);
                    }
                    break;
            }
        }
    }
}
