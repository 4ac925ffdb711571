/*
 * Encodes the user's selections in a contract into an answer string whose format depends on the
 * business type, sends it, and reports the server's reply to a RiskResultCallback. dispatchEvent
 * only handles type 2, main type 1 and socket code 34. Code 100 turns the table into a new
 * EntrustResult before onResult is called, and 102 forwards the error message.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskResultCallback;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.Map;
import java.util.Set;

public class OrderSubmitter extends BaseEventSubscriber {
    private static final String TAG = "f";

    private QlMobileApp app;
    private RiskResultCallback view;
    private ContractInfo request;
    private EntrustResult result;

    public OrderSubmitter(RiskResultCallback view) {
        app = QlMobileApp.getInstance();
        this.view = view;
        request = new ContractInfo();
    }

    public void submitOrder(ContractInfo info, Map<Integer, Set<Integer>> map, int type) {
        StringBuffer sb = new StringBuffer();
        int count = info.groups.size();
        // For 507, each group writes its 1-based selected indexes back to back, then a comma, so
        // selections {0} and {2} give "1,3,". A group with no selection still adds a comma.
        if (type == 507) {
            for (int i = 0; i < count; i++) {
                for (Integer index : info.groups.get(i).selected) {
                    sb.append(index.intValue() + 1);
                }
                sb.append(",");
            }
        }
        else if (type == 505) {
            // For 505, each group writes the code of each selected item instead of its index, then
            // a comma. The selected indexes must be valid positions in that group's items, or get
            // throws IndexOutOfBoundsException.
            for (int i = 0; i < count; i++) {
                for (Integer index : info.groups.get(i).selected) {
                    sb.append(info.groups.get(i).items.get(index.intValue()).code);
                }
                sb.append(",");
            }
        }
        // "group:choice,choice;" for every group, both 1-based
        else {
            for (int i = 0; i < count; i++) {
                sb.append(i + 1).append(":");
                int n = 0;
                for (Integer index : info.groups.get(i).selected) {
                    if (n++ > 0) {
                        sb.append(",");
                    }
                    sb.append(index.intValue() + 1);
                }
                sb.append(";");
            }
        }
        DebugLog.logInfoWithTag(TAG, "sb.toString():" + sb.toString());
        String item = sb.toString();
        // The string is empty only when there are no groups, because every branch writes a
        // separator per group; in that case nothing is sent.
        if (item.length() == 0) {
            return;
        }
        ContractInfo params = new ContractInfo();
        params.version = sb.toString();
        params.footer = "0";
        params.sign = "1";
        params.code = "";
        // The business type selects both the title and the remark: 507, 505 and every other type
        // each have their own pair. The type itself is also passed along with the request.
        if (type == 507) {
            params.title = "7";
            params.remark = "27702";
        } else if (type == 505) {
            params.title = "4";
            params.remark = "27703";
        } else {
            params.title = "1";
            params.remark = "27701";
        }
        StockTradeNet.sendContractWithCode(app.mTradeStockNet, app.stockAccountInfo, params, type);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        if (type != 2 || mainType != 1 || sockCode != 34)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    parseResult((FieldTable) data);
                    view.onResult(result);
                }
                break;
            case 102:
                final String msg = (String) data;
                DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                view.showError(msg);
                break;
        }
    }

    private void parseResult(FieldTable responseTable) {
        result = new EntrustResult();
        result.message = responseTable.getFieldString(696);
        result.contractNo = responseTable.getFieldString(559);
        result.entrustNo = responseTable.getFieldString(1165);
        result.returnCode = responseTable.getFieldString(246);
    }
}
