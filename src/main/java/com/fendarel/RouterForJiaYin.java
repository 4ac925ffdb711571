/*
 * Bridges requests from a partner SDK (HostRouter and ResultCallback) into this app and sends
 * events back to it. sendDataAsync parses JSON into QLTranJson and dispatches on its type:
 * certificate login, opening a stock detail page, cancelling push warnings, or stock search.
 * Certificate login runs on a worker thread that fires an HTTP request, then waits on the shared
 * volatile mResultCode until the HTTP or HqLoginManager callbacks set it to 1 or -1. The UI step
 * reports to the caller and resets the code to 0. The HostRouter stored by setRouter is needed by
 * entry_stockdetail requests and by outgoing sendDataSyncToJiayin calls.
 */
package com.fendarel;

import partner.sdk.bridge.api.HostRouter;
import partner.sdk.bridge.api.ResultCallback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;
import com.obnonia.wealth.common.config.PushConfig;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.dict.DictServiceProvider;
import com.obnonia.wealth.hq.event.LoginSuccessEvent;
import com.obnonia.wealth.hq.helper.StockNavigator;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.login.LoginResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RouterForJiaYin {

    private static final String TAG = RouterForJiaYin.class.getSimpleName();
    private HostRouter mRouterForObnonia = null;
    /**
     * volatile works with the double-checked lock in getInstance so other threads see a fully
     * built instance.
     */
    private volatile static RouterForJiaYin mRouter = null;

    /**
     * 0 means pending, 1 success and -1 failure. The network and login callbacks write it,
     * doCertLogin's worker thread polls it, and it is reset to 0 after each login.
     */
    private volatile int mResultCode = 0;
    /**
     * Kept so doInUI can unregister the manager created for the latest successful cert response.
     */
    private HqLoginManager certPresenter = null;

    private RouterForJiaYin() {
    }

    public static RouterForJiaYin getInstance() {
        if (null == mRouter) {
            synchronized (RouterForJiaYin.class) {
                if (null == mRouter) {
                    mRouter = new RouterForJiaYin();
                }
            }
        }

        return mRouter;
    }

    public void setRouter(HostRouter router) {
        mRouterForObnonia = router;
    }

    public HostRouter getRouter() {
        return mRouterForObnonia;
    }

    public void sendDataAsync(String tranJsonStr, final ResultCallback callBack) {
        if (null == callBack) {
            return;
        }
        if (TextUtils.isEmpty(tranJsonStr)) {
            callBack.onFailed("请设置参数");
            return;
        }


        DebugLog.logInfoWithTag(TAG, "tranJsonStr:" + tranJsonStr);

        try {
            QLTranJson jsonBean = new Gson().fromJson(tranJsonStr, QLTranJson.class);
            // Unknown types fall through with no callback invoked. Only cert and querystock pass
            // the callback on; entry_stockdetail and cancelWarning never report back.
            if (TextUtils.equals(jsonBean.getType(), "cert")) {
                // The login flag is cleared before the certificate flow, and doInUI sets it true
                // again only on success.
                LoginManager.getInstance().setUserLogin(false);
                doCertLogin(jsonBean, callBack);
            } else if (TextUtils.equals(jsonBean.getType(), "entry_stockdetail")) {
                // Throws if setRouter was never called or if market or zqlb is missing; the catch
                // below then reports the exception text.
                entryStockDetail(mRouterForObnonia.getContext(), jsonBean);
            } else if (TextUtils.equals(jsonBean.getType(), "cancelWarning")) { //取消预警
                // This is the only call of regOrCancelWarning in this class, and it always passes
                // "0" as the id.
                regOrCancelWarning("0");
            } else if (TextUtils.equals(jsonBean.getType(), "querystock")) {
                searchStock(jsonBean.getParameters().get("key"), callBack);
            }
        } catch (Exception e) {
            callBack.onFailed(e.toString());
        }
    }

    private void searchStock(String key, ResultCallback callBack) {
        DictServiceProvider.getDictService().searchStock(key, callBack);
    }

    private void doCertLogin(final QLTranJson tranJson, final ResultCallback callBack) {
        RxJavaUtils<Integer> rxJavaUtils = new RxJavaUtils<>();
        rxJavaUtils.handleDataByThread(new RxScheduler<Integer>() {
            @Override
            public Integer doInThread() {
                // The request URL is built from every tranJson parameter (see assemblyUrl).
                HttpClientHolder.getClient().get(assemblyUrl(tranJson), new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        QL18UserResp userResp = null;
                        try {
                            userResp = new Gson().fromJson(response, QL18UserResp.class);
                        } catch (Exception e) {
                            DebugLog.logInfoWithTag(TAG, "parse cert response fail : " + e.toString());
                        }
                        // Only resultCode 100 continues to the quote login. An unparseable body
                        // leaves userResp null and counts as failure.
                        if (userResp != null && userResp.getResultCode() == 100) {
                            // mResultCode stays 0 here; the LoginCallback set up in loginQlStock
                            // decides the final value.
                            loginQlStock(userResp);
                        } else {
                            mResultCode = -1;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        mResultCode = -1;
                    }
                }, false);

                // 等待登录回调写入结果
                while (mResultCode == 0) {
                }

                // Returns the non-zero code that ended the wait above: 1 for success, -1 for
                // failure.
                return mResultCode;
            }

            @Override
            public void doInUI(Integer resultCode) {
                // certPresenter is null if no cert response has reached loginQlStock yet.
                if (certPresenter != null) {
                    certPresenter.unregister();
                }
                DebugLog.logInfoWithTag(TAG, "resultCode:" + resultCode);

                if (resultCode == 1) { //成功
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    LoginManager.getInstance().setUserLogin(true);
                    callBack.onSuccess("登录成功");
                } else {
                    callBack.onFailed("登录失败");
                }
                // Resetting to 0 makes the next doCertLogin wait again instead of returning this
                // code at once.
                mResultCode = 0;
            }
        });
    }

    /**
     * 注册或取消预警推送设备号
     *
     * @param regID 设备号
     */
    private void regOrCancelWarning(final String regID) {
        RxJavaUtils<Integer> rxJavaUtils = new RxJavaUtils<>();

        rxJavaUtils.handleDataByThread(new RxScheduler<Integer>() {
            @Override
            public Integer doInThread() {
                QlMobileApp qlMobileApp = QlMobileApp.getInstance();
                // Builds the push URL with t=0, the current user, the given id and the broker
                // code. These values are concatenated as they are, without the encoding
                // assemblyUrl applies.
                String url = PushConfig.PUSH_URL + "?t=0"
                        + "&u=" + qlMobileApp.mQl18User
                        + "&Id=" + regID
                        + "&J=" + qlMobileApp.getQsdm();
                HttpClientHolder.getClient().get(url, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DebugLog.logInfoWithTag(TAG, "reg device TOKEN success : " + response);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        DebugLog.logInfoWithTag(TAG, "reg device TOKEN fail : " + e.toString());
                    }
                }, false);
                // The outcome is only logged and doInUI ignores the return value, so no caller
                // learns the result.
                return null;
            }

            @Override
            public void doInUI(Integer integer) {

            }
        });

    }

    private void entryStockDetail(Context from, QLTranJson jsonBean) {
        Security security = new Security();
        Map<String, String> param = jsonBean.getParameters();
        // market and zqlb must be decimal strings within the byte range -128..127, or parseByte
        // throws NumberFormatException.
        security.typeCode = Byte.parseByte(param.get("market"));
        security.subType = Byte.parseByte(param.get("zqlb"));
        security.code = param.get("zqdm");
        StockNavigator.openExploreItem(from, security);
    }

    /**
     * Builds base?k1=v1&k2=v2 with URL-encoded values, in the map's iteration order. For example,
     * {a:"x y", b:"1"} gives ...?a=x+y&b=1. An empty map leaves the URL ending in '?'.
     */
    private String assemblyUrl(QLTranJson tranJson) {
        StringBuilder builder = new StringBuilder();
        if (QlMobileApp.getInstance().isProduct()) {
            builder.append("http://www.broker.example/SecurityInterface/StockCorrelate.ashx?");
        } else {
            builder.append("http://test.broker.example/SecurityInterface/StockCorrelate.ashx?");
        }
        int j = 0;

        int count = tranJson.getParameters().size();

        for (Map.Entry<String, String> entry : tranJson.getParameters().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            builder.append(key);
            builder.append("=");
            builder.append(encodeParam(value));
            // The counter j leaves out the '&' after the last entry. With 3 entries, j=0 and j=1
            // append '&', and j=2 does not.
            if (j != (count - 1)) {
                builder.append("&");
            }
            j++;
        }
        DebugLog.logInfoWithTag(TAG, "url--->" + builder.toString());
        return builder.toString();
    }

    private static String encodeParam(String value) {
        // Returning null here makes StringBuilder.append write the text "null" into the URL.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw value if the charset is rejected.
            return value;
        }
    }

    private void loginQlStock(final QL18UserResp resp) {
        if (null == resp) {
            return;
        }

        // A new manager is made for each successful cert response and replaces the field. Its
        // callbacks end the worker's wait by setting mResultCode.
        certPresenter = new HqLoginManager(new LoginCallback() {
            @Override
            public ClientInfo getUserInfo() {
                ClientInfo clientInfo = new ClientInfo();
                // The response's main user ID and password become the ClientInfo's channel and
                // appKey.
                clientInfo.channel = resp.getMainUserID();
                clientInfo.appKey = resp.getPassword();
                return clientInfo;
            }

            @Override
            public void LoginSuccess(LoginResult result) {// 登录成功
                mResultCode = 1;
            }

            @Override
            public void certFail() {
                mResultCode = -1;

            }

            @Override
            public void HqLoginFail(String errorInfo) {
                mResultCode = -1;
            }
        });
        // Registered before the login starts; doInUI unregisters it once the result is reported.
        certPresenter.register();
        certPresenter.startCertLogin();
    }

    /**
     * Serialises tranJson and hands it to the partner router synchronously. Returns the router's
     * reply, or "" when no router has been set.
     */
    public String sendDataSyncToJiayin(QLTranJson tranJson) {
        if (null != mRouterForObnonia) {
            String tranJsonStr = new Gson().toJson(tranJson);
            DebugLog.logInfoWithTag(TAG, "tranJsonStr:" + tranJsonStr);
            return mRouterForObnonia.sendDataSync(tranJsonStr);
        }
        return "";
    }

    public void recordEventToNwd(String type) {
        recordEventToNwd(type, "");
    }

    /**
     * Sends an "event" message from "obnonia" carrying sub_type and an optional code; an empty or
     * null code is left out. The reply is discarded.
     */
    public void recordEventToNwd(String type, String code) {
        QLTranJson jsonBean = new QLTranJson();
        jsonBean.setFrom("obnonia");
        jsonBean.setType("event");

        Map<String, String> map = new HashMap<>();
        map.put("sub_type", type);
        if (!TextUtils.isEmpty(code)) {
            map.put("code", code);
        }
        jsonBean.setParameters(map);
        sendDataSyncToJiayin(jsonBean);
    }

    public String getStockTradeLoginIndex() {
        // Returns the stored account, or "" when newsAccountInfo or its account is null.
        if (QlMobileApp.getInstance().newsAccountInfo != null && QlMobileApp.getInstance().newsAccountInfo.info.account != null) {
            return QlMobileApp.getInstance().newsAccountInfo.info.account;
        } else {
            return "";
        }
    }
}
