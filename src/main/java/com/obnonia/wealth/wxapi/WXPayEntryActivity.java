/*
 * Receives WeChat payment results from the WeChat SDK and forwards them to the pending payment
 * callback held in PayContext. The SDK handler is created in onCreate and runs again for each new
 * intent, and it dispatches responses to onResp. For a pay response, when both a callback context
 * and a prepay result are present, it sends the result code and order details as JSON. It then
 * clears both static fields and closes.
 */
package com.obnonia.wealth.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.obnonia.wealth.common.pay.PayContext;
import com.obnonia.wealth.common.util.DebugLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收微信支付结果的页面
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = WXPayEntryActivity.class.getSimpleName();
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before that intent is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            DebugLog.logInfo("onResp:" + baseResp.errCode);
            // Without a pending callback and prepay result, the response is only logged and the
            // activity stays open.
            if (PayContext.callbackContext != null && PayContext.prepayResult != null) {
                try {
                    JSONObject callback = new JSONObject();
                    callback.put("resultCode", String.valueOf(baseResp.errCode));
                    callback.put("payType", PayContext.prepayResult.payType);
                    callback.put("orderId", PayContext.prepayResult.orderId);
                    callback.put("tradeNo", PayContext.prepayResult.tradeNo);
                    DebugLog.logInfoWithTag(TAG, "wxPay callback--->" + callback.toString());
                    PayContext.callbackContext.success(callback);
                    // Clearing both fields means a repeated response for the same payment is
                    // ignored.
                    PayContext.prepayResult = null;
                    PayContext.callbackContext = null;
                    // The activity finishes only on this path; a JSON error or a non-pay response
                    // leaves it open.
                    finish();
                } catch (JSONException e) {

                }
            }
        }
    }

}
