/*
 * Prepares a list of vote items and sends them in one request, then reports the reply to a
 * VoteResultListener. submitVotes fills account and order data into each item in place before the
 * single send. dispatchEvent handles only pack type 2, request 3, sub-request 89. It passes a
 * ret-100 FieldTable to the listener unparsed and a ret-102 message to the listener as an error.
 */
package com.obnonia.wealth.trade.stocktrade.vote.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.StockTradeNet;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.rzrqtrade.model.MarginOrderInfo;
import com.obnonia.wealth.trade.stocktrade.vote.view.VoteResultListener;

import java.util.ArrayList;
import java.util.List;

public class VoteSubmitPresenter extends BaseEventSubscriber {

    private static final String TAG = "a";

    private QlMobileApp qlApp = QlMobileApp.getInstance();

    private VoteResultListener view;

    private List<MarginOrderInfo> orders;

    public VoteSubmitPresenter(VoteResultListener view) {
        this.view = view;
        orders = new ArrayList<>();
    }

    /**
     * Changes the caller's objects directly. Each item gets the shareholder account for
     * accountType and its list index as orderNo, so three votes become "0", "1" and "2". An empty
     * list sends an empty request.
     */
    public void submitVotes(List<MarginOrderInfo> votes, int accountType) {
        int size = votes.size();
        for (int i = 0; i < size; i++) {
            votes.get(i).accountId = qlApp.stockAccountInfo.getShareholderAccount(accountType);
            votes.get(i).accountType = accountType;
            votes.get(i).orderNo = String.valueOf(i);
            // projectTypeName must not be null. "普通投票" takes voteChoice. "累计投票" takes voteAmount
            // unless projectId contains ".00". Every other case leaves voteResult as it was.
            if (votes.get(i).projectTypeName.equals("普通投票")) {
                votes.get(i).voteResult = votes.get(i).voteChoice;
            } else if (votes.get(i).projectTypeName.equals("累计投票") && !votes.get(i).projectId.contains(".00")) {
                votes.get(i).voteResult = votes.get(i).voteAmount;
            }
        }
        // The send happens once, after every item has been filled, so all items go out in one
        // request.
        StockTradeNet.sendMarginOrders(qlApp.mTradeStockNet, qlApp.stockAccountInfo, votes);
    }

    @Override
    public void dispatchEvent(int packType, int ret, int reqNo, int reqSubNo, Object object) {
        if (2 == packType && 3 == reqNo && 89 == reqSubNo) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + packType + "--->[" + ret + "," + reqSubNo + "]");
            switch (ret) {
                case 100:
                    if (object instanceof FieldTable) {
                        // The raw table goes to the listener, which has to read the fields itself.
                        view.onVoteQueried((FieldTable) object);
                    }
                    break;

                case 102:
                    String msg = (String) object;
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：msg：" + msg);
                    view.onVoteError(msg);
                    break;
            }
        }
    }

}
