/*
 * Runs a payment through the Alipay SDK on a worker job and hands the parsed result string to a
 * PayCallback. The singleton holds no state of its own. Each pay call builds its own RxJavaUtils
 * job. PayContext.activity must already be set, because the PayTask is built from it.
 */
package com.obnonia.wealth.common.pay;

import android.util.Log;

import com.obnonia.wealth.common.RxJava2.RxJavaUtils;
import com.obnonia.wealth.common.RxJava2.RxScheduler;

import java.util.Map;

/**
 * 封装支付宝支付
 */
public class AlipayManager {

    private static AlipayManager instance;

    private AlipayManager() {
    }

    public static AlipayManager getInstance() {
        if (instance == null) {
            instance = new AlipayManager();
        }
        return instance;
    }

    public void pay(final String orderInfo, final PayCallback callback) {
        RxJavaUtils<Object> rxJavaUtils = new RxJavaUtils<>();
        rxJavaUtils.handleDataByThread(new RxScheduler() {
            @Override
            public Object doInThread() {
                return payAndParse();
            }

            @Override
            public void doInUI(Object obj) {
                // The cast relies on doInThread returning the String produced by payAndParse.
                notifyResult((String) obj);
            }

            public String payAndParse() {
                // Reads the static PayContext.activity when the job runs, so it must be assigned
                // before pay is called.
                com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(PayContext.activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                AlipayResult payResult = new AlipayResult(result);

                payResult.parseResult();
                return payResult.getResult();

            }

            public void notifyResult(String result) {
                // A null callback is allowed, and the result is then dropped.
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

    }


}
