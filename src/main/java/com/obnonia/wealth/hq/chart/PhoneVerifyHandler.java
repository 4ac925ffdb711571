/*
 * Checks a phone number entered in the view, sends it with client details to the certificate
 * server, and shows the server's reply text. submitPhoneNumber shows progress before sending.
 * dispatchEvent hides the progress again when a category 0, event 2 packet arrives.
 */
package com.obnonia.wealth.hq.chart;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientMeta;
import com.obnonia.wealth.hq.callback.InputStateCallback;

/**
 * 输入手机号验证
 */

public class PhoneVerifyHandler extends BaseEventSubscriber {
    private static final String TAG = "b";
    private InputStateCallback view;
    private Context context;

    public PhoneVerifyHandler(InputStateCallback callback, Context context){
        this.view = callback;
        this.context = context;
    }

    public void submitPhoneNumber(){
        // The number to check is the string returned by view.getPhone().
        String phone = view.getPhone();
        // Only the length is checked, so any non-empty 11-character string is sent. Otherwise a
        // fixed prompt text is set on the view and nothing is sent.
        if(!TextUtils.isEmpty(phone) && phone.length() == 11){
            view.showProgress();
            ClientMeta meta = new ClientMeta();
            // The phone number travels in the appVersion field of ClientMeta.
            meta.appVersion = phone;
            QlMobileApp mobileApp = QlMobileApp.getInstance();
            // The broker code is read as an int and defaults to 0 when absent.
            meta.buildNo  = mobileApp.mIniFile.getInt("broker","code",0);
            meta.appId = context.getResources().getString(R.string.ql_version);
            meta.channel = "3131";
            RequestSender.requestDetail(mobileApp.mCertNet,meta);
        }else{
            view.setText("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
        }
    }

    @Override
    public void dispatchEvent(int category, int result, int requestId, int eventId, Object event) {
        if (category == 0) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + category + "--->[" + result + "," + eventId + "]");
            // Progress is hidden only for event 2 carrying a packet; other category 0 events are
            // only logged.
            if (eventId == 2 && event instanceof PackageAssembler) {
                view.hideProgress();
                PackageAssembler packageAssembler = (PackageAssembler) event;
                view.setText(packageAssembler.getString(38));
            }
        }

    }
}
