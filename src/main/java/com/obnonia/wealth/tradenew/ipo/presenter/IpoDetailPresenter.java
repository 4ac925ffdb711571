/*
 * Sends an IPO order query or cancel and shows the single result pair. Each public call records
 * the command and task it expects: 0x23 with 0x03 for queryDetail, and 0x23 with 0x05 for
 * submitDetail. dispatchEvent drops every type 8 event that does not match the latest call.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.bean.ValuePair;
import com.obnonia.wealth.tradenew.ipo.view.IpoStatusView;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

public class IpoDetailPresenter extends BaseEventSubscriber {
    private static final String TAG = "g";
    private QlMobileApp app;
    private IpoStatusView view;
    private ValuePair detail;

    private int requestType;
    private int requestAction;
    public IpoDetailPresenter(IpoStatusView view){
        this.app = QlMobileApp.getInstance();
        this.view = view;
    }

    public void queryDetail(IPOOrder order){
        // Set before sending so that a response arriving at once already matches. Calling the
        // other method afterwards makes the earlier request's response be ignored.
        requestType = 0x23;
        requestAction = 0x03;
        TradeRequests.sendIpoOrder(app.mTradeNewNet,app.newsAccountInfo,order);
    }

    public void submitDetail(IPOOrder order) {
        requestType = 0x23;
        requestAction = 0x05;
        TradeRequests.sendIpoCancel(app.mTradeNewNet, app.newsAccountInfo, order);
    }

    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != requestType || taskId!= requestAction)
            return;

        DebugLog.logInfoWithTag(TAG, "onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
        // On 100, a fresh ValuePair built from two fields of the result replaces the previous one.
        // On 102, the message string goes to showStatus.
        switch (errorCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;
                    parseDetail(fields);
                    view.showResult(detail);
                }
                break;
            case 102:
                String msg = (String)obj;
                view.showStatus(msg);
                break;
        }
    }

    private void parseDetail(FieldTable fileTable) {
        detail = new ValuePair();
        detail.value = fileTable.getFieldString(0x00c1);
        detail.name = fileTable.getFieldString(0x07A9);
    }
}
