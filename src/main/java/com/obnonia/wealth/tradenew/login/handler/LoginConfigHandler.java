/*
 * Prepares the certification step that comes before a trade login. The constructor reads the named
 * config file, collects the RzIp addresses, removes duplicates, starts the app's certification
 * network and reads the broker code. sendVersionInfo then sends that broker code and the app
 * version over the same network. dispatchEvent handles only event 0: a type-100, subType-5 reply
 * stores the trade addresses from field 36 and calls onCancel, and a type -101 failure passes its
 * message to onError.
 */
package com.obnonia.wealth.tradenew.login.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obnonia.net.PackageAssembler;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.IniFile;
import com.obnonia.wealth.hq.bean.QueryRequest;
import com.obnonia.wealth.tradenew.login.callback.TradeCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 登录前置处理类
 */

public class LoginConfigHandler extends BaseEventSubscriber {
    private static final String TAG = "a";

    private Context context;
    private QlMobileApp app;
    private IniFile iniFile;
    private String cfgFile;
    private int brokerCode;
    private TradeCallback callback;

    public LoginConfigHandler(Context context, String cfgFile, TradeCallback callback) {
        this.cfgFile = cfgFile;
        this.context = context;
        this.callback = callback;
        initConfig();
    }

    /**
     * 初始化Config文件
     */
    private void initConfig() {
        app = QlMobileApp.getInstance();
        iniFile = app.getMIniFile(cfgFile);
        // The keys are ip1 to ipN, so num=2 reads ip1 and ip2. A missing key adds an empty string
        // to the list.
        int num = iniFile.getInt("RzIp", "num", 0);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            String ip = "ip" + (i + 1);
            list.add( iniFile.getValue("RzIp", ip, ""));
        }
        // Passing through the HashSet removes duplicate addresses but loses their configured
        // order.
        HashSet<String> h = new HashSet<>(list);
        list.clear();
        list.addAll(h);
        app.initCertNet(list);
        brokerCode = iniFile.getInt("broker", "code", 0);
    }

    public void sendVersionInfo(){
        QueryRequest request = new QueryRequest();
        //券商信息
        request.startPos = brokerCode;
        request.code = context.getResources().getString(R.string.ql_version);
        RequestSender.requestCertLogin(app.mCertNet, request);
    }

    @Override
    public void dispatchEvent(int event, int type, int iType, int subType, Object o) {
        if (event == 0) {
            DebugLog.logInfoWithTag(TAG, "onEvent--->type:" + event + "--->[" + type + "," + subType + "]");
            switch (type) {
                case 100:
                    switch (subType) {
                        case 5:
                            if (o instanceof PackageAssembler) {
                                DebugLog.logInfoWithTag(TAG, "[144,05]认证成功");
                                PackageAssembler pack = (PackageAssembler) o;
                                saveTradeAddresses(pack.getString(36));
                                // Success of this step is reported through onCancel, after the
                                // trade addresses have been stored.
                                callback.onCancel();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case -101:
                    //请求连接失败
                    DebugLog.logInfoWithTag(TAG, "失败--->childType:" + subType + " error:" + o);
                    String error = (String) o;
                    callback.onError(error);
                    break;
                default:
                    break;
            }
        }
    }

    private void saveTradeAddresses(String addr){
        // The entry count defaults to 6 when the text is null or has no ';'. Otherwise it is the
        // number of pieces, so "type=2,addr1=x;type=3" gives 2. The loop below stops at the first
        // empty entry.
        int addrNum = 6;
        if (addr != null) {
            if (addr.contains(";")) {
                String arr[] = addr.split(";");
                addrNum = arr.length;
            }
        }
        for (int i = 0; i < addrNum; i++) {
            String tmpAddr = StringUtil.getField(addr, i + 1, ';');
            if (TextUtils.isEmpty(tmpAddr)) {
                break;
            } else {
                DebugLog.logInfoWithTag(TAG, tmpAddr);
                // Each entry holds comma-separated key=value pairs, and only entries whose type is
                // 2 are used.
                int num = StringUtil.getIntValue(tmpAddr, "type", '=', ',');
                app.getMIniFile().getInt("broker", "code", 0);
                switch (num) {
                    case 2:
                        List<String> list = new ArrayList<>();
                        // addr1 to addr9 are read, stopping at the first empty one. The list is
                        // saved under "addr_trade", the same key that ReconnectHandler loads its
                        // addresses from.
                        for (int j = 1; j < 10; j++) {
                            String tmpStr = StringUtil.getValue(tmpAddr, "addr" + j, '=', ',');
                            if (TextUtils.isEmpty(tmpStr)) {
                                break;
                            }
                            DebugLog.logDebugWithTag(TAG, "addr:" + tmpStr);
                            list.add(tmpStr);
                        }
                        app.spUtils.putStringList(list, "addr_trade");
                        break;
                }
            }
        }
    }
}
