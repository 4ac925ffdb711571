/*
 * Loads the IPO subscription list for the confirm screen. requestList sends command 0x25 task
 * 0x21, and dispatchEvent accepts only type 8 events for that pair. A 100 result is parsed into
 * IPOOrder items and shown, while a 102 message is only logged and the view is left unchanged.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import android.text.TextUtils;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.ipo.util.HexNumberParser;
import com.obnonia.wealth.tradenew.ipo.view.IpoConfirmListView;
import com.obnonia.wealth.tradenew.ipo.entity.IPOOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 认购委托presenter
 */
public class IpoListPresenter extends BaseEventSubscriber{
    private static final String TAG = "a";
    private QlMobileApp app;
    private IpoConfirmListView view;

    private List<IPOOrder> items;
    public IpoListPresenter( IpoConfirmListView view){
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void requestList() {
        TradeRequests.sendListQuery(app.mTradeNewNet, app.newsAccountInfo, 0x25, 0x21);
    }

    @Override
    public void dispatchEvent(int type, int errorCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != 0x25 || taskId != 0x21)
            return;

        DebugLog.logInfoWithTag(TAG, "onEvent--->type:"+type+"--->["+errorCode+","+taskId+"]");
        switch (errorCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;
                    //解析认购委托协议
                    parseList(fields);
                    view.showConfirmList(items);
                }
                break;
            case 102:
                String msg = (String)obj;
                DebugLog.logInfoWithTag(TAG,"errormsg:"+msg);
                break;
        }
    }

    //协议解析
    private void parseList(FieldTable fileTable){
        // A new list per response, so a list already handed to the view is not changed by later
        // results.
        items = new ArrayList<>();
        //记录条数
        int count = fileTable.getRecordCount();

        for (int i = 0; i<count; i++){
            fileTable.seekRecord(i);

            //不显示过期的
            try {
                // Today is reduced to midnight by format and parse, so entries ending today stay
                // and only earlier end dates are skipped. An unparseable end date is logged and
                // the entry is kept.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = format.format(new Date());
                Date df = format.parse(dateStr);

                String applyEnd = fileTable.getFieldString(230);
                Date ae = format.parse(applyEnd);
                if(ae.before(df)) continue;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            IPOOrder item = new IPOOrder();
            item.stockCode = fileTable.getFieldString(183);
            // The stock name field depends on app.qsdm, while the stock code always comes from
            // field 183.
            if(app.qsdm==106) {
                item.stockName = fileTable.getFieldString(2018);
            }else{
                item.stockName = fileTable.getFieldString(184);
            }
            item.remark = fileTable.getFieldString(640);

            // A non-empty field 22 is converted by HexNumberParser.parse. An empty or null value
            // (TextUtils.isEmpty covers both) falls back to 0x09.
            String exch = fileTable.getFieldString(22);
            if(!TextUtils.isEmpty(exch))
                item.marketType = HexNumberParser.parse(exch);
            else
                item.marketType = 0x09;

            items.add(item);
        }
    }
}
