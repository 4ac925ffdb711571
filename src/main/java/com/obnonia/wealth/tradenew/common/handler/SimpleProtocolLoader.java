/*
 * Runs one list query whose ids come from the config's today protocol and passes the reply to a
 * FieldTableCallback. The ids are fixed in the constructor, so requestProtocol and dispatchEvent
 * always use the same pair. Event 8 replies with those ids are handled: a FieldTable with result
 * 100 goes to onTableLoaded, and result 102 goes to onError as a String message.
 */
package com.obnonia.wealth.tradenew.common.handler;

import android.content.Context;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.common.jsonbean.TableProtocolConfigBean;
import com.obnonia.wealth.tradenew.common.listener.FieldTableCallback;

public class SimpleProtocolLoader extends BaseEventSubscriber {

    private static final String TAG = "w";
    private QlMobileApp app = QlMobileApp.getInstance();
    private FieldTableCallback view;
    private Context context;
    private int mainType;
    private int subType;

    public SimpleProtocolLoader(Context context, FieldTableCallback view, TableProtocolConfigBean config) {
        this.context = context;
        this.view = view;

        // Only the today-protocol id pair is read from the config, and the config itself is not
        // kept.
        mainType = config.getBase_config().getToday_protocol_id().getMaintype();
        subType = config.getBase_config().getToday_protocol_id().getChildtype();
    }

    @Override
    public void dispatchEvent(int event, int result, int msgMainID, int msgChiID, Object data) {
        if (event == 8 && (msgMainID == mainType && msgChiID == subType)) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + result + "," + msgChiID + "]");
            switch (result){
                case 100:
                    if (data instanceof FieldTable) {
                        FieldTable ft = (FieldTable) data;
                        view.onTableLoaded(ft);
                    }
                    break;
                case 102:
                    String msg = (String) data;
                    view.onError(msg);
                    DebugLog.logInfoWithTag(TAG, "MSG_RET_ERROR：" + "msg：" + msg);
                    break;
            }
        }
    }

    public void requestProtocol(){
        TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, mainType, subType);
    }

}
