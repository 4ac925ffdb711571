/*
 * Requests a list of paired label/value fields for the option account and passes them to a
 * ContractListListener. query sends main id 16 and child id 64 over the shared app's option trade
 * connection, using the account and password it holds. dispatchEvent later receives the reply: a
 * record packet is turned into LabelValue pairs and handed over with the raw table, while an error
 * packet unregisters this subscriber and is logged.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.TradeQueryRequest;
import com.obnonia.wealth.trade.optiontrade.model.LabelValue;
import com.obnonia.wealth.trade.optiontrade.view.ContractListListener;

import java.util.ArrayList;
import java.util.List;

public class OptionCombinationListHandler extends BaseEventSubscriber {

    private String tag = OptionCombinationListHandler.class.getSimpleName();
    private QlMobileApp app;
    private ContractListListener listener;

    public OptionCombinationListHandler(ContractListListener listener) {
        this.listener = listener;
        app = QlMobileApp.getInstance();
    }

    /**
     * 发送查询请求
     */
    public void query() {
        TradeQueryRequest request = new TradeQueryRequest();
        request.account = app.optionAccountInfo.info.account;
        request.password = app.optionAccountInfo.info.password;
        request.funcMainId = 16;
        request.funcChildId = 64;
        OptionRequests.sendRecordPacket(app.mTradeOptionNet, request);
    }

    @Override
    public void dispatchEvent(int netID, int what, int flag, int pktPos, Object result) {
        // Only events on net 5 whose flag and position match the 16/64 sent by query are handled;
        // all others return at once.
        if (netID != 5 || flag != 16 || pktPos != 64) {
            return;
        }
        DebugLog.logInfoWithTag(tag, "onEvent--->type:" + netID + "--->[" + what + "," + pktPos +
                "]");
        // 100: 记录包, 102: 错误
        switch (what) {
            case 100:
                if (result instanceof FieldTable) {
                    FieldTable table = (FieldTable) result;
                    listener.onContractListResult(parseList(table), table);
                }
                break;
            case 102:
                String msg = (String) result;
                // Only this error branch unregisters; a record packet leaves the subscription as
                // it is.
                unregister();
                DebugLog.logInfoWithTag(tag, "MSG_RET_ERROR：msg：" + msg);
                break;
            default:
                break;
        }
    }

    /**
     * 说明：解析数据
     */
    private List<LabelValue> parseList(FieldTable result) {
        // Each record yields up to two pairs, collected in separate lists and joined at the end,
        // so records A and B give A-out, B-out, A-in, B-in.
        List<LabelValue> list = new ArrayList<>();
        List<LabelValue> listOut = new ArrayList<>();
        List<LabelValue> listIn = new ArrayList<>();
        //1.获取记录数量
        int num = result.getRecordCount();
        DebugLog.logErrorWithTag(tag, "num:" + num);
        //2.解析数据包
        for (int i = 0; i < num; i++) {
            result.seekRecord(i);
            LabelValue itemOut = new LabelValue();
            LabelValue itemIn = new LabelValue();
            itemOut.label = result.getFieldString(1806);
            itemOut.value = result.getFieldString(1807);
            itemIn.label = result.getFieldString(1808);
            itemIn.value = result.getFieldString(1809);
            //3.添加到集合中
            if (!TextUtils.isEmpty(itemOut.label) || !TextUtils.isEmpty(itemOut.value)) {
                listOut.add(itemOut);
            }
            if (!TextUtils.isEmpty(itemIn.label) || !TextUtils.isEmpty(itemIn.value)) {
                listIn.add(itemIn);
            }
        }
        list.addAll(listOut);
        list.addAll(listIn);

        return list;
    }

}
