/*
 * Checks the phone number read from the InputStateListener, then sends it in a ClientMeta over the
 * app's mCertNet connection and shows the reply text. sendVerifyCode shows progress and starts the
 * request. dispatchEvent hides progress and shows pk.getString(38) only for events of category 0
 * and code 1 that carry a PackageAssembler.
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
import com.obnonia.wealth.hq.callback.InputStateListener;

/**
 * 功能描述：手机号认证请求
 */
public class MobileCertPresenter extends BaseEventSubscriber {
    private static final String LOG_TAG = "z";

    private InputStateListener dataSource;
    private Context context;

    public MobileCertPresenter(InputStateListener dataSource, Context context) {
        this.dataSource = dataSource;
        this.context = context;
    }

    public void sendVerifyCode() {
        // The phone text comes from getPhone(). It must be non-empty and exactly 11
        // characters, otherwise a prompt is shown and nothing is sent.
        String phone = dataSource.getPhone();
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            dataSource.setText("请输入正确的手机号");
            return;
        }
        dataSource.showProgress();
        ClientMeta clientMeta = new ClientMeta();
        // The phone number is carried in the appVersion field.
        clientMeta.appVersion = phone;

        QlMobileApp mApp = QlMobileApp.getInstance();

        // Read from the broker section's code key of the app ini file, or 0 when the key is
        // absent.
        clientMeta.buildNo = mApp.mIniFile.getInt("broker", "code", 0);
        clientMeta.appId = context.getResources().getString(R.string.ql_version);
        clientMeta.channel = "3131";

        // No result comes back here; the reply reaches dispatchEvent later.
        RequestSender.requestRealtime(mApp.mCertNet, clientMeta);
    }

    @Override
    public void dispatchEvent(int category, int part, int subId, int code, Object data) {
        if (category == 0){
            DebugLog.logInfoWithTag(LOG_TAG, "onEvent--->type:" + category + "--->[" + part + "," + code + "]");
            // Any other event leaves the progress indicator showing.
            if (code == 1) {
                if (data instanceof PackageAssembler) {
                    dataSource.hideProgress();
                    PackageAssembler pk = (PackageAssembler) data;
                    dataSource.setText(pk.getString(38));
                }
            }
        }
    }
}
