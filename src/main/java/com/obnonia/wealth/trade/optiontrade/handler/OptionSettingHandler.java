/*
 * Sends a ContractSetting on the option trade connection and reports the 16/20 reply to a
 * SettlementListener. submitSetting logs the setting and sends it, and the outcome arrives later
 * through dispatchEvent. Return code 100 with a FieldTable calls onSettlementResult with a fixed
 * success message and the table. Code 102 is only logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.optiontrade.model.ContractSetting;
import com.obnonia.wealth.trade.optiontrade.view.SettlementListener;

public class OptionSettingHandler extends BaseEventSubscriber {
    private QlMobileApp app = QlMobileApp.getInstance();
    private SettlementListener view;

    public OptionSettingHandler(SettlementListener optionListener) {
        this.view = optionListener;
    }

    public void submitSetting(ContractSetting contractSetting) {
        // The log shows whatever ContractSetting.toString produces before the packet is sent.
        DebugLog.logInfoWithTag(TAG, contractSetting.toString());
        OptionRequests.sendContractSettingPacket(app.mTradeOptionNet, contractSetting);
    }


    @Override
    public void dispatchEvent(int eventType, int retId, int funcMainId, int funcChildId, Object params) {
        if (eventType == 5 && funcMainId == 16 && funcChildId == 20) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + eventType
                    + "--->[" + retId + "," + funcChildId + "]");
            switch (retId) {
                case 100:
                    if (params instanceof FieldTable) {
                        // The message is a fixed string rather than text read from the table. The
                        // table is passed along for any reply fields.
                        view.onSettlementResult("设置成功", (FieldTable) params);
                    }
                    break;

                case 102:
                    String msg = (String) params;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    break;
            }
        }
    }

    private String TAG = OptionSettingHandler.class.getSimpleName();
}
