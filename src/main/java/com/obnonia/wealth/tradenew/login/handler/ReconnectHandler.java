/*
 * Re-establishes a dropped trade connection and logs in again. reconnect closes any existing
 * mTradeNewNet, builds a new one from the addresses stored under "addr_trade" and connects it.
 * dispatchEvent then follows the reply chain: 146/0 means connected and sends the relogin, 146/1
 * sends an account query, and 1/19 reads field 1961 to report onResult(true) when it is positive
 * or onDismiss otherwise. Error types 102 and 205 on any of these replies also call onDismiss.
 */
package com.obnonia.wealth.tradenew.login.handler;

import android.content.Context;
import android.os.Build;

import com.obnonia.net.FieldTable;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.TradeRequests;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.tradenew.login.callback.PwdCallback;
import com.obnonia.wealth.trade.login.LoginParams;

/**
 * 交易重连后补登录
 */

public class ReconnectHandler extends BaseEventSubscriber {

    private static final String TAG = "c";
    private Context context;

    private QlMobileApp app;
    private PwdCallback callback;

    public ReconnectHandler(Context context, PwdCallback callback) {
        this.app = QlMobileApp.getInstance();
        this.context = context;
        this.callback = callback;
    }

    /**
     * 重连
     */
    public void reconnect() {
        // The old connection is closed before being replaced, so that only one trade network stays
        // connected.
        if (app.mTradeNewNet != null) {
            app.mTradeNewNet.disconnect();
        }
        app.initNewTradeNet(AddressListLoader.loadAddresses("addr_trade", ""));
        app.mTradeNewNet.connect();

    }

    @Override
    public void dispatchEvent(int event, int type, int iType, int subType, Object o) {
        if (event == 8 && ((iType == 146 && (subType == 0 || subType == 1)) ||
                (iType == 1 && subType == 19))) {
            switch (type) {
                case 100:
                    //连接成功
                    if (subType == 0) {
                        DebugLog.logInfoWithTag(TAG, "重连146 00连接成功");
                        loginAfterReconnect();
                    } else if (subType == 19) {
                        if (o instanceof FieldTable) {
                            FieldTable pack = (FieldTable) o;
                            int msg = pack.getFieldInt(1961);
                            DebugLog.logInfoWithTag(TAG, "0113重连 msg=" + msg);
                            // Only a positive value of field 1961 counts as a successful relogin;
                            // zero or negative dismisses.
                            if (msg > 0) {
                                callback.onResult(true);
                            } else {
                                callback.onDismiss();
                            }
                        }
                    } else if (subType == 1) {
                        DebugLog.logInfoWithTag(TAG, "146 01重连");
                        queryAccount();
                    }

                    break;
                case 102:
                case 205:
                    String msg = (String) o;
                    DebugLog.logErrorWithTag(TAG, "msg:" + msg);
                    callback.onDismiss();
                    break;
                default:
                    break;
            }
        }
    }

    private void queryAccount() {
        //初始化成功之后向服务器发送请求
        TradeRequests.sendAccountQuery(app.mTradeNewNet, app.newsAccountInfo);
    }

    /**
     * 登录
     */
    private void loginAfterReconnect() {
        // Relogin reuses the account and password kept in app.newsAccountInfo.info, so they
        // must be filled by an earlier login.
        LoginParams loginParams = new LoginParams();

        loginParams.account = app.newsAccountInfo.info.account;       // 客户帐号
        loginParams.password = app.newsAccountInfo.info.password;

        // The broker code comes from the app-wide app.qsdm rather than from a parsed broker bean.
        loginParams.brokerCode = String.valueOf(app.qsdm);                           // 证券商代码
        loginParams.terminalType = 9;                                  // 交易终端
        loginParams.reLoginFlag = 1;                                  // 补登录标识
        loginParams.addressOption = 2;                                  // 地址选项
        loginParams.phone = app.spUtils.getString("phone");
        loginParams.macAddress = DeviceUtils.getMacAddress();
        loginParams.deviceName = DeviceUtils.getDeviceName(context);
        loginParams.imei = app.IMEI;
        // 版本号
        loginParams.appVersion = context.getString(R.string.ql_version);
        // 营业部代码
        loginParams.branchCode = app.yybCode;
        // 设备型号
        loginParams.deviceModel = Build.MODEL + "," + Build.VERSION.RELEASE;
        // 版本号
        loginParams.protocolVersion = "20150215.01";
        //子类型
        loginParams.subType = 4;
        // 发送登录包
        TradeRequests.sendLogin(app.mTradeNewNet, loginParams, 1);
    }
}
