/*
 * Sends a risk check request and turns the reply into a single StockInfo holding a list of issuing
 * organizations for an OtcInfoCallback. requestSummary only sends the request. dispatchEvent later
 * filters the reply by its codes, logs failures and parses successful tables. The parser fills two
 * lists in step, one of display strings and one of Organization objects, so an index chosen from
 * the displayed names points at the matching organization.
 */
package com.obnonia.wealth.trade.stocktrade.otc.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.stocktrade.common.model.StockInfo;
import com.obnonia.wealth.trade.stocktrade.otc.callback.OtcInfoCallback;

public class AccountSummaryPresenter extends BaseEventSubscriber {
    private final static String TAG = "h";
    private QlMobileApp app;
    private OtcInfoCallback view;

    public AccountSummaryPresenter(OtcInfoCallback infoCallback) {
        app = QlMobileApp.getInstance();
        view = infoCallback;
    }

    public void requestSummary() {
        StockTradeNet.sendRiskCheck(app.mTradeStockNet, app.stockAccountInfo);
    }

    @Override
    public void dispatchEvent(int type, int result, int mainType, int subType, Object o) {
        // subType 51 picks out summary replies from the shared event stream.
        if (type != 2 || mainType != 96 || subType != 51) {
            return;
        }
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subType + "]");
        // Only result 102 (an error string, logged) and result 100 (a table) are handled. Any
        // other result is dropped silently.
        switch (result) {
            case 102:
                String message = (String) o;
                DebugLog.logErrorWithTag(TAG, "msg" + message);
                break;
            case 100:
                if (o instanceof FieldTable) {
                    view.onInfoLoaded(parseSummary((FieldTable) o));
                }
                break;
        }
    }

    /**
     * Builds one StockInfo rather than one per record. Each record becomes an Organization with
     * name (265), code (1203) and contract key (558). For example, code "A01" and name "X" display
     * as "A01    X", with four spaces between them.
     */
    private StockInfo parseSummary(FieldTable table) {
        StockInfo info = new StockInfo();

        table.seekFirst();
        for (int i = 0, n = table.getRecordCount(); i < n; i++) {
            table.seekRecord(i);
            StockInfo.Organization item = info.new Organization();
            item.orgName = table.getFieldString(265);
            item.orgCode = table.getFieldString(1203);
            // The contract key is what OpenAccountPresenter later uses to look up the contract
            // pages for this organization.
            item.contractKey = table.getFieldString(558);
            // 列表显示文本：机构代码 + 机构名称
            info.issuerNames.add(item.orgCode + "    " + item.orgName);
            // Appending in the same iteration as issuerNames keeps both lists the same length and
            // aligned index for index.
            info.organizations.add(item);
        }

        return info;
    }
}
