/*
 * Sends a WeChat Pay request built from prepay fields. A caller fills a PayParams builder with
 * chained setters and calls build(). pay() then creates and registers the SDK API and checks that
 * WeChat is installed and recent enough. Only then does it send the PayReq from a new thread. The
 * payer keeps a reference to the builder rather than a copy, so setters called after build still
 * change the request that is sent.
 */
package com.obnonia.wealth.common.pay;

import android.content.Context;
import android.widget.Toast;

import com.obnonia.wealth.common.util.DebugLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付封装类
 */
public class WechatPayer {
    private IWXAPI api;
    private PayParams params;

    /**
     * Private, so a payer can only be made through PayParams.build().
     */
    private WechatPayer(PayParams params) {
        this.params = params;
    }

    public void pay(Context context, String appID) {
        // A fresh API object is created and registered with appID on every pay call, and
        // isWxPayAvailable needs it to exist.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(appID);
        // When the check fails it has already shown a toast, so pay just returns and no request is
        // sent.
        if (!isWxPayAvailable(context)) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The request fields are read from params when the thread runs, not when pay was
                // called.
                PayReq request = new PayReq();
                request.appId = params.getAppId();
                request.partnerId = params.getPartnerId();
                request.prepayId = params.getPrepayId();
                request.packageValue = params.getPackageValue();
                request.nonceStr = params.getNonceStr();
                request.timeStamp = params.getTimeStamp();
                request.sign = params.getSign();
                DebugLog.logInfoWithTag("MyPlugin", "wxPay sendReq--->appid:" + request.appId + " nonceStr:" + request.nonceStr + " sign:" + request.sign);

                api.sendReq(request);
            }
        };
        Thread payThread = new Thread(r);
        payThread.start();
    }

    private boolean isWxPayAvailable(Context context) {
        // Both conditions must hold: the app must be installed, and its reported API level must be
        // at least this fixed threshold.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345) {
            return true;
        } else {
            // Tells the user to install or upgrade WeChat, and returns false so pay sends nothing.
            Toast.makeText(context.getApplicationContext(), "您未安装最新版本微信，不支持微信支付，请安装或升级微信版本", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Builder holding the seven PayReq fields. Every setter returns this so calls can chain, and
     * build() wraps this same object.
     */
    public static class PayParams {
        public String appId;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
        public String timeStamp;
        public String partnerId;
        public String sign;

        public WechatPayer build() {
            return new WechatPayer(this);
        }

        public String getAppId() {
            return appId;
        }

        public PayParams setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public PayParams setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public PayParams setPrepayId(String prepayId) {
            this.prepayId = prepayId;
            return this;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public PayParams setPackageValue(String packageValue) {
            this.packageValue = packageValue;
            return this;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public PayParams setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
            return this;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public PayParams setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public String getSign() {
            return sign;
        }

        public PayParams setSign(String sign) {
            this.sign = sign;
            return this;
        }
    }


}
