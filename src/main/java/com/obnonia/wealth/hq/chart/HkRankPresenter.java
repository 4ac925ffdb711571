/*
 * Requests a board ranking and forwards replies to the view, holding back code 101 events while a
 * request is outstanding. Each send path checks for a null board or an empty boardId, then sets
 * refreshing and sends a batch query. For command 24 on transaction 1, dispatchEvent clears
 * refreshing on code 100 or on any unhandled code, and only after that do code 101 results reach
 * the view.
 */
package com.obnonia.wealth.hq.chart;

import android.text.TextUtils;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.MarketDataDispatcher;
import com.obnonia.wealth.common.net.QuoteRequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.BatchResult;
import com.obnonia.wealth.hq.bean.BoardRequest;
import com.obnonia.wealth.hq.callback.HkRankCallback;

public class HkRankPresenter extends BaseEventSubscriber {
    private static final String TAG = "o";
    private QlMobileApp app;
    private HkRankCallback view;
    // set by a request; pushed updates are ignored until its first reply arrives
    private boolean refreshing = false;

    public HkRankPresenter(HkRankCallback view) {
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestHkRank() {
        requestHkRankWith(app.mHqNet);
    }

    /**
     * The caller chooses the dispatcher, and the board is read from the view on each call. A null
     * board, or one with an empty boardId, sends nothing and leaves refreshing unchanged.
     */
    public void requestHkRankWith(MarketDataDispatcher dispatcher) {
        BoardRequest hkBoard = view.getHKRankBean();
        sendHkRankBean(dispatcher, hkBoard);
    }


    /**
     * Same checks and state change as sendHkRankBean, but it always sends through the app's own
     * network handle.
     */
    public void requestHkRankBean(BoardRequest hkBoard) {
        if (hkBoard == null || TextUtils.isEmpty(hkBoard.boardId)) {
            return;
        }
        refreshing = true;
        QuoteRequestSender.sendBatchQuery(app.mHqNet, hkBoard);
    }

    public void sendHkRankBean(MarketDataDispatcher dispatcher, BoardRequest hkBoard) {
        if (hkBoard == null || TextUtils.isEmpty(hkBoard.boardId)) {
            return;
        }
        refreshing = true;
        QuoteRequestSender.sendBatchQuery(dispatcher, hkBoard);
    }

    @Override
    public void dispatchEvent(int transactionID, int resultCode, int visiableID, int cmd, Object object) {
        if (cmd == 24 && transactionID == 1) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + transactionID + "--->[" + resultCode + "," + cmd + "]");
            switch (resultCode) {
                case 100:
                    if (object instanceof BatchResult) {
                        refreshing = false;
                        BatchResult result = (BatchResult) object;
                        result.loaded = false;
                        view.onHkRankUpdated(result);
                    }
                    break;
                case 101:
                    if (object instanceof BatchResult && !refreshing) {
                        BatchResult result = (BatchResult) object;
                        result.loaded = true;
                        view.onHkRankUpdated(result);
                    }
                    break;
                // Any other result code also ends the wait, so code 101 events are not blocked
                // after a request that got an unexpected reply code.
                default:
                    refreshing = false;
                    break;
            }
        }
    }
}
