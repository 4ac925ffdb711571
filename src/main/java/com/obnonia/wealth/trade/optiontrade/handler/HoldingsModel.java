/*
 * Queries the option account with the stored credentials and turns the reply into a list of
 * OptionDetail objects for an OptionRefreshListener. queryHoldings remembers the column
 * configuration. parseHoldings uses it when the reply for eventId 5, funcMainId 8, funcChildId 4
 * arrives, copying those columns next to a fixed set of fields for each record.
 */
package com.obnonia.wealth.trade.optiontrade.handler;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.OptionRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.QueryResult;
import com.obnonia.wealth.trade.optiontrade.model.BankAccountInfo;
import com.obnonia.wealth.trade.optiontrade.model.OptionDetail;
import com.obnonia.wealth.trade.optiontrade.view.OptionRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HoldingsModel extends BaseEventSubscriber {

    private String tag = HoldingsModel.class.getSimpleName();

    private OptionRefreshListener listener;
    /**
     * Column configuration from the last queryHoldings call. parseHoldings reads its ids, so a
     * reply handled before queryHoldings has run would find it null.
     */
    private QueryResult request;

    private QlMobileApp app = QlMobileApp.getInstance();

    public HoldingsModel(OptionRefreshListener listener) {
        this.listener = listener;
    }

    public void queryHoldings(QueryResult request) {
        this.request = request;

        // Account and password come from the app-wide option account. request only shapes how the
        // reply is parsed.
        BankAccountInfo info = new BankAccountInfo();
        info.account = app.optionAccountInfo.info.account;
        info.password = app.optionAccountInfo.info.password;
        OptionRequests.sendBankTransferStatusPacket(app.mTradeOptionNet, info);
    }

    @Override
    public void dispatchEvent(int eventId, int eventCode, int funcMainId, int funcChildId, Object o) {
        if (eventId == 5 && funcMainId == 8 && funcChildId == 4) {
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
                        listener.onOptionListRefreshed(parseHoldings((FieldTable) o), (FieldTable) o);
                    }
                    break;
            }
        }
    }

    private List<OptionDetail> parseHoldings(FieldTable ft) {
        List<OptionDetail> list = new ArrayList<>();
        // seekRecord moves the table cursor, so each field read below applies to record i. A table
        // with no records gives an empty list.
        int count = ft.getRecordCount();
        for (int i = 0; i < count; i++) {
            ft.seekRecord(i);

            OptionDetail detail = new OptionDetail();
            detail.fieldValues.clear();
            // Each configured id is copied, trimmed, into fieldValues, so the caller gets the
            // columns it asked for as well as the fixed fields below.
            for (int id : request.ids) {
                detail.fieldValues.put(id, ft.getFieldString(id).trim());
            }

            detail.entrustNo = ft.getFieldString(388);
            detail.timestamp = ft.getFieldInt(389);
            detail.status = ft.getFieldString(390);
            detail.securityCode = ft.getFieldString(383);
            detail.securityName = ft.getFieldString(386);
            detail.serialNo = ft.getFieldString(1516);

            detail.direction = ft.getFieldString(391);
            detail.priceType = ft.getFieldString(464);
            detail.quantity = ft.getFieldInt(200);
            detail.priceText = ft.getFieldString(201);

            detail.amount = ft.getFieldInt(393);
            // status is also read from field 390 above. This later read from field 394 is the
            // value kept.
            detail.status = ft.getFieldString(394);
            detail.count = ft.getFieldInt(400);
            detail.fee = ft.getFieldString(401);
            detail.remark = ft.getFieldString(402);
            list.add(detail);
        }
        return list;
    }
}
