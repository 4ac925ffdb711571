/*
 * Fetches the amount options for a code and shows them as IpoStockItem rows. requestStocks sends a
 * code query. dispatchEvent accepts type 8 events for command 0x25 task 40 (0x28, the same pair
 * IpoApplyPresenter handles with parseProtocolTwo). Both a 100 and a 102 result end in
 * showAmountList.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.ipo.view.IpoAmountListView;
import com.obnonia.wealth.tradenew.ipo.entity.IpoStockItem;

import java.util.ArrayList;
import java.util.List;

public class IpoStockPresenter extends BaseEventSubscriber {

    private static final String TAG ="c";

    /**
     * Created once, then cleared and refilled in place, so the view always receives the same list
     * instance.
     */
    private List<IpoStockItem> items;


    private QlMobileApp app;
    private IpoAmountListView view;

    public IpoStockPresenter(IpoAmountListView view){
        this.view = view;
        app = QlMobileApp.getInstance();

        items = new ArrayList<>();
    }

    public void requestStocks(String code){
        TradeRequests.sendQueryByCode(app.mTradeNewNet,app.newsAccountInfo,code);
    }


    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != 0x25 || taskId != 40)
            return;

        DebugLog.logInfoWithTag(TAG, "onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
        switch (errorCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;
                    parseStocks(fields);
                    view.showAmountList(items);
                }
                break;
            case 102:
                String msg = (String)obj;
                DebugLog.logInfoWithTag(TAG,"errormsg:"+msg);
                // Clearing before showing makes an error replace any earlier amounts with an empty
                // list.
                items.clear();
                view.showAmountList(items);
                break;
        }
    }

    /**
     * Each record becomes one item read from three fields as text, without any parsing.
     */
    private void parseStocks(FieldTable fileTable){
        int count = fileTable.getRecordCount();
        items.clear();
        for (int i = 0; i < count; i++) {
            fileTable.seekRecord(i);
            IpoStockItem item = new IpoStockItem();
            item.amount = fileTable.getFieldString(0x00b7);
            item.name = fileTable.getFieldString(0x0168);
            item.totalMoney = fileTable.getFieldString(0x01A1);
            items.add(item);
        }
    }
}
