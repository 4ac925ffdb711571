/*
 * Builds a selection string from the groups of a contract, sends it as a modify request, and
 * reports the server's reply to a RiskResultView. The reply arrives through dispatchEvent, which
 * only reacts to type 2, main type 1 and socket code 40. Code 100 parses the result table into an
 * EntrustResult, and 102 passes an error message through. The result field is replaced on each
 * successful reply before onResult is called.
 */
package com.obnonia.wealth.trade.stocktrade.common.presenters;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.common.bean.EntrustResult;
import com.obnonia.wealth.trade.stocktrade.common.callback.RiskResultView;
import com.obnonia.wealth.trade.stocktrade.common.model.ContractInfo;

import java.util.Map;
import java.util.Set;

public class CancelRequester extends BaseEventSubscriber {
    private static final String TAG = "k";

    private QlMobileApp app;
    private RiskResultView view;
    private ContractInfo request;
    private EntrustResult result;

    public CancelRequester(RiskResultView view) {
        app = QlMobileApp.getInstance();
        this.view = view;
        request = new ContractInfo();
    }

    public void submitCancel(ContractInfo info, Map<Integer, Set<Integer>> map, int businessType) {
        // Encodes each group as its 1-based position, a colon, its 1-based selected indexes joined
        // by commas in the set's iteration order, then a semicolon. For two groups with selections
        // {0,2} and {1} this yields "1:1,3;2:2;".
        StringBuffer sb = new StringBuffer();
          int count = info.groups.size();
          for(int i = 0; i < count; i++){
              sb.append(i + 1).append(":");
              int n = 0;
              for(Integer index : info.groups.get(i).selected){
                  if(n++ > 0){
                      sb.append(",");
                  }
                  sb.append(index.intValue()+1);
              }
              sb.append(";");
          }
        String item = sb.toString();
        // The string is empty only when info has no groups, because every group adds at least
        // "n:;"; in that case nothing is sent.
        if(item.length() == 0){
            return;
        }
        ContractInfo params = new ContractInfo();
        params.version = sb.toString();
        params.title = "7";
        params.code = info.code;
        // Businesses 161, 169, 175 and 177 share one url value, 178 and 179 each have their own,
        // and any other type leaves url unset.
        if (businessType == 161 || businessType == 169
                || businessType == 175 || businessType == 177) {
            params.url = "-1";
        } else if (businessType == 178) {
            params.url = "29";
        } else if(businessType == 179) {
            params.url = "30";
        }
        StockTradeNet.sendContractModify(app.mTradeStockNet, app.stockAccountInfo, params);
    }

    @Override
    public void dispatchEvent(int type, int eventCode, int mainType, int sockCode, final Object data) {
        if (type != 2 || mainType != 1 || sockCode != 40)
            return;
        DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + type + "--->[" + eventCode + "," + sockCode + "]");
        switch (eventCode) {
            case 100:
                if (data instanceof FieldTable) {
                    parseCancelResult((FieldTable) data);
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

    private void parseCancelResult(FieldTable responseTable) {
        result = new EntrustResult();
        result.message = responseTable.getFieldString(696);
        result.entrustNo = responseTable.getFieldString(1165);
        result.returnCode = responseTable.getFieldString(246);
    }
}
