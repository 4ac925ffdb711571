/*
 * Requests a list of key and value notes for a code and passes them to the rate list view.
 * requestNotice sends a date query. dispatchEvent accepts type 8 events for command 0x25 task
 * 0x30, parses a 100 result into IpoKeyValue items, and only logs a 102 message.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.ipo.view.IpoRateListView;
import com.obnonia.wealth.tradenew.ipo.entity.IpoKeyValue;

import java.util.ArrayList;
import java.util.List;

public class IpoNoticePresenter  extends BaseEventSubscriber {
    private final static String TAG = "d";
    private QlMobileApp app;
    private IpoRateListView view;
    private List<IpoKeyValue> items;

    public IpoNoticePresenter(IpoRateListView view){
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestNotice(String code){
        TradeRequests.sendQueryByDate(app.mTradeNewNet,app.newsAccountInfo,code);
    }

    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != 0x25 || taskId != 0x30)
            return;

        DebugLog.logInfoWithTag(TAG, "onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
        switch (errorCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;
                    parseNotices(fields);
                    view.showRateList(items);
                }
                break;
            case 102:
                String msg = (String)obj;
                DebugLog.logInfoWithTag(TAG,"errormsg:"+msg);
                break;
        }
    }

    private void parseNotices(FieldTable fileTable){
        // A new list per response, so lists already shown are untouched. Each record yields one
        // item from fields 0x03a9 and 0x03aa, so a table with no records shows an empty list.
        items = new ArrayList<>();
        int count = fileTable.getRecordCount();
        for (int i = 0; i < count; i++) {
            fileTable.seekRecord(i);
            IpoKeyValue item = new IpoKeyValue();
            item.key = fileTable.getFieldString(0x03a9);
            String value = fileTable.getFieldString(0x03aa);
            item.value = value;
            items.add(item);
        }
    }
}
