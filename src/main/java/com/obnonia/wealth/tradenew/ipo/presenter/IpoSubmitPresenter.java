/*
 * Fetches the fee and limit information needed before an IPO subscription is submitted. submit
 * sends command 0x25 task 0x22 by stock code, the same pair IpoApplyPresenter.submitApply sends.
 * dispatchEvent accepts only type 8 events for that pair and parses a 100 result into a new
 * IpoFeeInfo for showFeeInfo.
 */
package com.obnonia.wealth.tradenew.ipo.presenter;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.tradenew.ipo.view.IpoDetailView;
import com.obnonia.wealth.tradenew.ipo.entity.IpoFeeInfo;

/**
 * 获取认购提交信息
 */
public class IpoSubmitPresenter extends BaseEventSubscriber {
    private final static String TAG = "b";
    private QlMobileApp app;
    private IpoDetailView view;
    private IpoFeeInfo submitInfo;

    public IpoSubmitPresenter(IpoDetailView view){
        this.view = view;
        app = QlMobileApp.getInstance();
    }

    public void submit(String stockCode){
        TradeRequests.sendQueryByName(app.mTradeNewNet,app.newsAccountInfo,0x25,0x22,stockCode);
    }

    @Override
    public void dispatchEvent(int type, int resultCode, int cmd, int taskId, Object obj) {
        if(type != 8)
            return;

        if(cmd != 0x25 || taskId != 0x22)
            return;

        DebugLog.logInfoWithTag(TAG, "onEvent--->type:"+type+"--->["+resultCode+","+taskId+"]");
        // On 102 the error is only logged and showFeeInfo is not called.
        switch (resultCode){
            case 100:
                if(obj instanceof FieldTable){
                    FieldTable fields = (FieldTable)obj;

                    //解析认购提交协议
                    parseSubmitInfo(fields);
                    view.showFeeInfo(submitInfo);
                }
                break;
            case 102:
                String msg = (String)obj;
                DebugLog.logInfoWithTag(TAG,"errormsg:"+msg);
                break;
        }
    }

    //认购提交信息解析
    private void parseSubmitInfo(FieldTable fields){
        // A new IpoFeeInfo per response. The fields read for code and name depend on app.qsdm:
        // 10024, 103, 101 and 209 share one set and also read moneyType, and 106 reads two other
        // fields. Any other value leaves code, name and moneyType unassigned here.
        submitInfo = new IpoFeeInfo();
        if(app.qsdm==10024
                || app.qsdm==103
                || app.qsdm==101
                || app.qsdm==209){
            submitInfo.code = fields.getFieldString(0x02c1);
            submitInfo.name = fields.getFieldString(0x02c2);
            submitInfo.moneyType = fields.getFieldString(0x00d4);
        }else if(app.qsdm==106){
            submitInfo.code = fields.getFieldString(0x0281);
            submitInfo.name = fields.getFieldString(0x027e);
        }

        // These fields are read for every app.qsdm value. accountType is read as an int and the
        // rest as text.
        submitInfo.cashFee = fields.getFieldString(0x02c4);
        submitInfo.financeFee = fields.getFieldString(0x02c3);
        submitInfo.rangeMin = fields.getFieldString(0x00c8);
        submitInfo.rangeMax = fields.getFieldString(0x00c9);
        submitInfo.accountType = fields.getFieldInt(0x07e1);
        submitInfo.financePercent = fields.getFieldString(0x0280);
        submitInfo.availableCash = fields.getFieldString(210);
    }
}
