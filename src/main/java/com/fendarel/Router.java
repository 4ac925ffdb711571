/*
 * Keeps the app's login and share callbacks in one lazily created instance and turns a JSON
 * request into a partner-login HTTP post. sendDataAsync parses the JSON into QLTranJson and copies
 * the profile fields from its parameters into one shared ThirdPartyLoginEvent. For type
 * "api_thirdlogin" it posts the parameters, attaches the parsed response to that event and
 * broadcasts it on the default EventBus. Any failure goes to the caller's IThirdCallBack.
 */
package com.fendarel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.wealth.common.http.HttpCallback;
import com.obnonia.wealth.common.http.HttpClientHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.jsonbean.ThirdUser;
import com.obnonia.wealth.main.ThirdPartyLoginEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Router {


    private final static String TAG = Router.class.getSimpleName();
    /**
     * One event object is reused for every call, so each request overwrites the fields left by the
     * previous one.
     */
    private ThirdPartyLoginEvent mLoginEvent = null;
    private IThirdLoginCallBack mThirdLoginCallBack = null;
    private IBocaiThirdLoginCallBack mBocaiLoginCallBack = null;
    public  IThirdShareCallBack mThirdShareCallBack = null;

    private static Router mRouter = null;

    private Router() {
        mLoginEvent = new ThirdPartyLoginEvent();
    }

    public static Router getInstance() {
        if (null == mRouter) {
            mRouter = new Router();
        }
        return mRouter;
    }

    public void addThirdLoginListener(IThirdLoginCallBack thirdLoginCallBack) {
        mThirdLoginCallBack = thirdLoginCallBack;
    }

    public IThirdLoginCallBack getThirdLoginCallBack() {
        return mThirdLoginCallBack;
    }

    public void addBocaiLoginListener(IBocaiThirdLoginCallBack bocaiLoginCallBack) {
        mBocaiLoginCallBack = bocaiLoginCallBack;
    }

    public IBocaiThirdLoginCallBack getBocaiLoginCallBack() {
        return mBocaiLoginCallBack;
    }

    public void addThirdShareListener(IThirdShareCallBack thirdShareCallBack) {
        mThirdShareCallBack = thirdShareCallBack;
    }

    public IThirdShareCallBack getThirdShareCallBack() {
        return mThirdShareCallBack;
    }


    /**
     * A null callback makes the call a no-op, because there would be nowhere to report a result.
     * An empty string fails at once.
     */
    public void sendDataAsync(String tranJsonStr, final IThirdCallBack callBack) {
        if (null == callBack) {
            return;
        }
        if (TextUtils.isEmpty(tranJsonStr)) {
            callBack.onFailed("请设置参数");
            return;
        }
        try {
            QLTranJson jsonBean = new Gson().fromJson(tranJsonStr, QLTranJson.class);

            // A missing parameters map throws here, and the outer catch reports the exception
            // text. Missing keys just leave the event fields null.
            Map<String, String> param = jsonBean.getParameters();
            mLoginEvent.headImgUrl = param.get("profileUrl");
            mLoginEvent.nickname = param.get("nickName");
            mLoginEvent.type = param.get("loginType");
            mLoginEvent.openId = param.get("openId");
            // Only this type makes a network call. For any other type the method returns without
            // calling the callback.
            if (TextUtils.equals(jsonBean.getType(), "api_thirdlogin")) {

                HttpClientHolder.getClient().post("http://www.broker.example/SecurityInterface/LoginParterner.ashx", jsonBean.getParameters(), new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        DebugLog.logInfoWithTag(TAG, "onSuccess--->response:" + response);
                        try {
                            ThirdUser thirdUser = new Gson().fromJson(response, ThirdUser.class);
                            // Success is signalled only by this EventBus post; callBack is never
                            // told of success.
                            mLoginEvent.user = thirdUser;
                            EventBus.getDefault().post(mLoginEvent);
                        } catch (Exception e) {
                            DebugLog.logErrorWithTag(TAG, e.toString());
                            callBack.onFailed("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Transport failures and unparseable responses both report the same fixed
                        // failure text.
                        callBack.onFailed("登录失败");
                    }
                });
            }
        } catch (Exception e) {
            callBack.onFailed(e.toString());
        }
    }
}
