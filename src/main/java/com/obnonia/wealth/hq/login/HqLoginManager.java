/*
 * Performs a two-stage login: a cert login, whose reply supplies user details and server address
 * lists, then a quote login on the quote address list. startCertLogin must run first, since it
 * fills userInfo, which the reply handling, the address parsing and the quote login all read.
 * dispatchEvent routes replies by channel type and [mainType, subType]. A [144,5] success on type
 * 0 stores user fields and parses addresses, which saves each list and opens the quote connection.
 * A [144,7] success on type 1 settles the user, registers push and reports LoginSuccess. Failures
 * report certFail or HqLoginFail and turn LoginManager's reconnect flag off.
 */
package com.obnonia.wealth.hq.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.net.PackageAssembler;
import com.obnonia.net.StringUtil;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BaseEventSubscriber;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.config.PushConfig;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.net.RequestSender;
import com.obnonia.wealth.common.util.AddressListLoader;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientConfig;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.bean.QueryRequest;
import com.obnonia.wealth.hq.callback.NameListener;
import com.obnonia.wealth.hq.chart.WarningCodePresenter;
import com.obnonia.wealth.hq.helper.SelfStockController;
import com.fendarel.QLTranJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import router.bridge.api.client.RouterClient;

public class HqLoginManager extends BaseEventSubscriber implements NameListener{

    private final static String TAG = "a";

    private QlMobileApp app;

    private WarningCodePresenter pushClient = null;
    private ClientInfo userInfo;
    private LoginCallback callback;

    public HqLoginManager(LoginCallback callback){
        this.callback = callback;
        initSettings();
    }

    /**
     * Reads the broker code from the ini file, defaulting to 0; it becomes the startPos of the
     * cert request.
     */
    private void initSettings(){
        app = QlMobileApp.getInstance();
        app.mIniFile = app.getMIniFile();
        app.mIniFile.getInt("splash", "time", 0);
        app.qsdm = app.mIniFile.getInt("broker", "code", 0);
    }

    /**
     * Any previous cert connection is dropped, and a new one is built from the "addr_cert" list,
     * which an earlier cert reply may have replaced.
     */
    public void startCertLogin(){

        if (app.mCertNet != null) {
            app.mCertNet.disconnect();
        }
        app.initCertNet(
                AddressListLoader.loadAddresses("addr_cert","RzIp"));
        // userInfo is kept for the whole login, and later steps change it: a failed cert or a
        // guest quote login blanks channel and appKey.
        userInfo = callback.getUserInfo();

        QueryRequest req = new QueryRequest();
        req.channel = userInfo.channel;
        req.appKey = userInfo.appKey;
        req.startPos = app.qsdm;
        req.code = userInfo.version;
        RequestSender.requestCertLogin(app.mCertNet, req);
    }

    /**
     * Switches the watchlist to local mode before starting over from the cert stage.
     */
    public void restartLogin(){
        SelfStockController.getInstance().setLocalMode(true);
        startCertLogin();
    }

    @Override
    public void dispatchEvent(int type, int resultCode, int mainType,
                              int subType, Object object) {
        // Type 0 replies come from the cert channel; -101 marks a failure and 100 a success.
        if (type == 0) { //认证
            if (resultCode != -101) {
                if (resultCode == 100 && mainType == 144 && subType == 5) {
                    PackageAssembler ma = null;
                    if (object instanceof PackageAssembler) {
                        ma = (PackageAssembler) object;
                        DebugLog.logInfoWithTag(TAG,
                                "[144,05]认证成功,处理返回地址并行情[144.07]登录");

                        // Fields are read by fixed index from the reply. Index 36 is the address
                        // text, and the others fill the passport, nickname, avatar URL and account
                        // name, the last one trimmed.
                        String addrInfo = ma.getString(36);
                        app.mPassport = ma.getString(71);
                        app.mNickName = ma.getString(81);
                        app.mHeadImgUrl = ma.getString(82);
                        app.mQl18User = ma.getString(85).trim();

                        DebugLog.logInfoWithTag(TAG, "nick:" + app.mNickName);
                        DebugLog.logInfoWithTag(TAG, "头像Url:" + app.mHeadImgUrl);
                        DebugLog.logInfoWithTag(TAG, "ql18User:" + app.mQl18User);
                        parseAddresses(addrInfo);
                    }
                }
            } else {
                if (mainType == 144 && subType == 5) {
                    DebugLog.logErrorWithTag(TAG, "失败--->" + "[" + mainType + ","
                            + subType + "]" + "--->error:" + object);
                    // Blanks the credentials, so the user is treated as a guest from here on.
                    userInfo.channel = "";
                    userInfo.appKey ="";
                    callback.certFail();
                    LoginManager.getInstance().setNeedReconnect(false);
                }
            }

        } else if (type == 1) {//行情
            if (resultCode != -101) {
                // Type 1 replies come from the quote channel; only [144,7] is handled.
                if (resultCode == 100 && mainType == 144 && subType == 7) {
                    DebugLog.logInfoWithTag(TAG, "---行情登录成功,进入主页[144,7]---");
                    LoginResult loginResult = new LoginResult();
                    PackageAssembler ma = null;
                    if (object instanceof PackageAssembler) {
                        ma = (PackageAssembler) object;
                        loginResult.sessionKey = ma.getString(74);
                        loginResult.accountNo = ma.getString(28);
                        loginResult.branchCode = ma.getString(46);
                        app.permissionsListStr = ma.getString(35);
                        DebugLog.logInfoWithTag(TAG, "权限列表--->"
                                + app.permissionsListStr);

                        // 清空跳转地址
                        QlMobileApp.getInstance().spUtils.putString("path1", "");
                        loginResult.loginType = ma.getString(38);

                        DebugLog.logInfoWithTag(TAG,
                                        "144_07-->74:"
                                                + loginResult.sessionKey
                                                + " 38:"
                                                + loginResult.loginType + " 28:"
                                                + loginResult.accountNo + " 46:"
                                                + loginResult.branchCode);

                        // The user state is settled before push registration and the activity
                        // call. LoginSuccess comes last, so the callback sees the saved user and
                        // the reconnect flag already set.
                        handleLoginResult();
                        registerPush();
                        joinActivity();

                        LoginManager.getInstance().setNeedReconnect(true);

                        callback.LoginSuccess(loginResult);

                    } else {
                        // A success code with a body that is not a PackageAssembler is treated as
                        // a failed login.
                        DebugLog.logErrorWithTag(TAG, "登录[144,07]返回不属于MDBF--->"
                                + object.toString());
                        callback.HqLoginFail("登陆失败,请稍后重试...");
                        LoginManager.getInstance().setNeedReconnect(false);
                    }

                }
            } else {
                if (mainType == 144 && subType == 7) {
                    DebugLog.logErrorWithTag(TAG, "失败--->" + "[" + mainType + ","
                            + subType + "]" + "--->error:" + object);
                    callback.HqLoginFail((String)object);
                    LoginManager.getInstance().setNeedReconnect(false);
                }
            }

        }
    }

    // 处理登录返回的地址信息
    private void parseAddresses(String addrInfo) {

            // Defaults to 6 records when the text has no ';'. Otherwise the count is the number of
            // ';'-separated parts; for example, "type=1,addr1=A;type=2,addr1=B" gives 2.
            int count = 6;
            if (addrInfo != null && addrInfo.contains(";")) {
                String[] records = addrInfo.split(";");
                count = records.length;
            }

            for (int i = 0; i < count; ++i) {
                String ipStr = StringUtil.getField(addrInfo, i + 1, ';');

                // Parsing stops at the first empty record.
                if (TextUtils.isEmpty(ipStr)) {
                    break;
                }
                DebugLog.logInfoWithTag(TAG,ipStr);
                int type;
                List<String> addresses;

                // Each record is a comma-separated key=value list, and its type selects which list
                // it fills.
                type = StringUtil.getIntValue(ipStr, "type", '=', ',');
                int broker = app.getMIniFile().getInt("broker","code",0);

                switch (type) {
                    case 1: { // 行情

                        addresses = new ArrayList<>();
                        String addr;
                        int size = 10;
                        // Tries addr1 to addr9. Here gaps are skipped, so a record with addr1 and
                        // addr3 but no addr2 yields both; the other types stop at the first gap
                        // and would keep only addr1.
                        for (int n = 1; n < size; ++n) {
                            addr = StringUtil.getValue(ipStr, "addr" + n, '=', ',');
                            if (TextUtils.isEmpty(addr)) {
                                continue;
                            }
                            DebugLog.logInfoWithTag(TAG,"行情地址："+addr);
                            addresses.add(addr);
                        }

                        // No stored username and no channel means a guest: the credentials are
                        // blanked and the list goes under "addr_hq", otherwise under
                        // "ADDR_HQ_USER". Either list is then loaded back and connected.
                        if (TextUtils.isEmpty(UserPrefs.getInstance().getValue("username"))
                                && TextUtils.isEmpty(userInfo.channel)) {

                            DebugLog.logInfoWithTag(TAG,"无用户名登录行情");
                            userInfo.channel = "";
                            userInfo.appKey = "";
                            app.spUtils.putStringList(addresses, "addr_hq");
                            connectHqNet(AddressListLoader.loadAddresses("addr_hq","HqIp"));

                        } else {

                            DebugLog.logInfoWithTag(TAG,"有用户名登录行情");
                            app.spUtils.putStringList(addresses, "ADDR_HQ_USER");
                            connectHqNet(AddressListLoader.loadAddresses("ADDR_HQ_USER","HqIpUser"));
                        }
                        break;
                    }
                    case 2: { // 交易

                        addresses = new ArrayList<>();
                        String addr;
                        int size = 10;
                        for (int n = 1; n < size; ++n) {
                            addr = StringUtil.getValue(ipStr, "addr" + n, '=', ',');
                            if (TextUtils.isEmpty(addr)) {
                                break;
                            }
                            DebugLog.logDebugWithTag(TAG, "addr:" + addr);
                            addresses.add(addr);
                        }
                        app.spUtils.putStringList(addresses, "addr_trade");
                        break;
                    }
                    case 3: { // 资讯
                        addresses = new ArrayList<>();
                        String addr;
                        int size = 10;

                        // Broker 80 always gets one fixed info address. Other brokers keep
                        // addresses only from records whose text contains 资讯.
                        if (broker != 80) {
                            for (int n = 1; n < size; ++n) {
                                addr = StringUtil.getValue(ipStr, "addr" + n, '=', ',');
                                if (TextUtils.isEmpty(addr)) {
                                    break;
                                }
                                DebugLog.logInfoWithTag(TAG, "addr: " + addr);

                                if (ipStr.contains("资讯")) {
                                    addresses.add(addr);
                                }
                            }
                        } else {
                            addresses.add("203.0.113.10:20010|联通资讯|1");
                        }

                        app.spUtils.putStringList(addresses, "addr_message");
                        break;
                    }

                    case 6: { // 认证
                        addresses = new ArrayList<>();
                        String addr;
                        int size = 10;
                        for (int n = 1; n < size; ++n) {
                            addr = StringUtil.getValue(ipStr, "addr" + n, '=', ',');
                            if (TextUtils.isEmpty(addr)) {
                                break;
                            }
                            DebugLog.logInfoWithTag(TAG, "addr: " + addr);

                            // Cert addresses are kept only when the record text contains 认证. The
                            // saved list is what the next startCertLogin connects to.
                            if (ipStr.contains("认证")) {
                                addresses.add(addr);
                            }
                        }

                        app.spUtils.putStringList(addresses, "addr_cert");

                        break;
                    }

                    case 7: { // 告警
                        addresses = new ArrayList<>();
                        String addr;
                        int size = 10;
                        for (int n = 1; n < size; ++n) {
                            addr = StringUtil.getValue(ipStr, "addr" + n, '=', ',');
                            if (TextUtils.isEmpty(addr)) {
                                break;
                            }
                            DebugLog.logInfoWithTag(TAG, "addr: " + addr);

                            addresses.add(addr);
                        }
                        app.spUtils.putStringList(addresses, "addr_warning");
                        // The warning connection is started right away from the list just saved.
                        app.initWarningNet(AddressListLoader.loadAddresses("addr_warning", "WarnIp"));

                        break;
                    }

                    default:
                        break;
                }
        }
    }

    private void registerPush(){
        String token = null;
        // Broker 10024 asks the router bridge for the push registration id with a JSON request and
        // reads "PushJGRegId" from the reply. Other brokers use the id stored under "jpush_regid".
        if (QlMobileApp.getInstance().getQsdm() == 10024) {
            QLTranJson json = new QLTranJson();
            json.setFrom("obnonia");
            json.setType("getPushJGRegId");
            String events = new Gson().toJson(json);
            String data = RouterClient.getInstance().invoke(events);
            if(!TextUtils.isEmpty(data)) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    token = jsonObject.getString("PushJGRegId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            token = app.spUtils.getString("jpush_regid");
        }

        DebugLog.logInfoWithTag(TAG,"JPush regID--->" + token + " user:" + app.mQl18User);

        // Registration needs both a push id and an account name; it is skipped if either is empty.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(
                app.mQl18User)) {

            DebugLog.logDebug("JPush 注册失败");
            return;
        } else {

            DebugLog.logInfoWithTag(TAG, "send [150,11] 注册JPush DeviceID:" + token);

            // The presenter is created once and reused, and onMessage unregisters it after the
            // server answers.
            if (pushClient == null) {
                pushClient = new WarningCodePresenter(this);
            }

            pushClient.register();
            pushClient.sendWarningCode(token, app.mQl18User);

            String qsdm = app.mIniFile.getValue("broker", "code", "");
            // The same id is also reported over HTTP, with the account name and broker code as
            // query parameters; the outcome is only logged.
            String requestInfo = PushConfig.PUSH_URL + "?t=0&u=" + app.mQl18User
                    + "&Id=" + token + "&J=" + qsdm;

            HttpClientHolder.getClient().get(requestInfo, new HttpCallback() {
                @Override
                public void onFailure(Throwable e) {
                    DebugLog.logInfoWithTag(TAG,"reg device TOKEN fail : " + e.toString());
                }

                @Override
                public void onSuccess(String response) {
                    DebugLog.logInfoWithTag(TAG,"reg device TOKEN success : " + response);
                }
            });
        }
    }

    private void joinActivity(){
        // Sends the account name to the activity endpoint; both outcomes are ignored.
        if (!TextUtils.isEmpty(app.mQl18User)) {
            String url = "http://www.securities.example/SecurityInterface/JoinAct.ashx";
            Map<String, String> pairs = new HashMap<>();
            pairs.put("userId", app.mQl18User);

            HttpClientHolder.getClient().post(url, pairs, new HttpCallback() {
                @Override
                public void onFailure(Throwable e) {

                }

                @Override
                public void onSuccess(String response) {

                }
            });
        }
    }

    /**
     * Drops both existing quote connections and builds two new ones from the same list; only
     * mHqNet carries the login request.
     */
    private void connectHqNet(List<String> addresses){
        if (app.mHqNet != null) {
            app.mHqNet.disconnect();
        }

        if (app.mHqNet1 != null) {
            app.mHqNet1.disconnect();
        }

        app.mHqNet = app.createHqNet(addresses);
        app.mHqNet1 = app.createHqNet(addresses);

        ClientConfig cc = new ClientConfig();
        // The login config takes channel as token, appKey as deviceId, the cert passport as qsdm,
        // the version as name and the broker code as startPos.
        cc.token = userInfo.channel;
        cc.deviceId = userInfo.appKey;
        cc.qsdm = app.mPassport;
        cc.name = userInfo.version;
        cc.startPos = app.mIniFile.getInt("broker", "code", 0);
        RequestSender.requestHqLogin(app.mHqNet, cc);
    }

    private void handleLoginResult(){

        // A user counts as logged in only when both channel and appKey are present. Otherwise the
        // guest path clears the user and rebuilds the watchlist from preferences.
        if (!TextUtils.isEmpty(userInfo.channel) && !TextUtils.isEmpty(userInfo.appKey)) {
            DebugLog.logInfoWithTag(TAG,"登录用户 ql18user:" + app.mQl18User);

            LoginManager.getInstance().setUserLogin(true);
            UserStore.addUserToHistory(userInfo);
            SelfStockController.getInstance().resetLocal();
        } else {
            DebugLog.logInfoWithTag(TAG,"游客");
            app.clearUser();
            SelfStockController.getInstance().loadFromPrefs();
            SelfStockController.getInstance().buildUploadState();
        }

        // userInfo is saved on both paths, so the stored user always matches the last login.
        UserStore.saveUser(userInfo);

    }

    @Override
    public void onMessage(String aMessage) {
        if (pushClient != null) {
            pushClient.unregister();
        }
        DebugLog.logInfoWithTag(TAG, "注册成功:" + aMessage);
    }


}
