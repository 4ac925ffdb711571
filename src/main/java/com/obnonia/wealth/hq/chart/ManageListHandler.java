/*
 * Receives the group list reply (category 1, event 7, request id 145), saves its rows in shared
 * preferences, then tells the RefreshCallback to reload. This class only listens; it sends no
 * request itself.
 */
package com.obnonia.wealth.hq.chart;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.jsonbean.ManageBean;
import com.obnonia.wealth.hq.callback.RefreshCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组数据请求
 */

public class ManageListHandler extends BaseEventSubscriber {
    private static final String TAG = "e";
    private QlMobileApp app = QlMobileApp.getInstance();
    private RefreshCallback view;

    public ManageListHandler(RefreshCallback callback){
        this.view = callback;
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        // The request id check keeps replies to other event 7 requests from being parsed here.
        if (eventId == 7 && category == 1 && requestId == 145) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            if (result == 100 && event instanceof PackageAssembler) {
                parseManageList((PackageAssembler) event);
                // The callback runs after the list is stored, so it can read the new data from
                // preferences.
                view.onManageListLoaded();
            }
        }
    }


    private List<ManageBean> parseManageList(PackageAssembler p){
        List<ManageBean> manageList = new ArrayList<>();
        int count = p.getCount();
        for (int i = 0; i < count; i++) {
            // Each row must be selected with moveTo before its fields 22 to 24 are read.
            p.moveTo(i);
            ManageBean bean = new ManageBean();
            bean.startNum = p.getInt(22);
            bean.endNum = p.getInt(23);
            bean.manageName = p.getString(24);
            manageList.add(bean);
        }
        // An empty reply leaves the previously stored list in place.
        if (manageList.size() > 0) {
            app.spUtils.putList("hk_mamage_name",manageList);
        }
        return manageList;
    }
}
