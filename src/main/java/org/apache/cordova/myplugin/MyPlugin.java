/*
 * Bridges calls from JavaScript in a Cordova web view to native app features. execute matches the
 * action name and does one of three things: it posts a JsEventMessage with a numeric code
 * (sometimes carrying the raw args) on the default EventBus for other native code to handle, it
 * answers at once through callbackContext, or it passes the request to a helper singleton that
 * answers through a callback. initialize stores the host activity in PayContext before any action
 * runs, and wxPay also leaves its prepay result and callback there. Unknown actions return false,
 * so Cordova treats them as not found.
 */
package org.apache.cordova.myplugin;

import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.pay.AlipayManager;
import com.obnonia.wealth.common.pay.PayCallback;
import com.obnonia.wealth.common.pay.PayContext;
import com.obnonia.wealth.common.pay.PrepayResult;
import com.obnonia.wealth.common.pay.WechatPayer;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.helper.StockEwHelper;
import com.obnonia.wealth.hq.helper.StockSearchController;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.main.JsEventMessage;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPlugin extends CordovaPlugin {

    public static final String TAG = "MyPlugin";

    private static final String AMAZON_DEVICE = "Amazon";
    private static final String ANDROID_PLATFORM = "Android";

    private static final String AMAZON_PLATFORM = "amazon-fireos";
    public static String platform;
    public static String uuid;

    private String searchKey;

    /**
     * Cordova runs this once when it creates the plugin, so PayContext.activity is set before any
     * wxPay call passes it to the pay SDK.
     */
    @Override
    public void initialize (CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // the pay SDKs show their pages over the screen that holds the plugin
        PayContext.activity = cordova.getActivity();
    }

    /**
     * Returns true for every recognised action. This includes actions that only post an event
     * without answering callbackContext and actions whose argument check fails, so JavaScript gets
     * no reply in those cases.
     */
    @Override
    public boolean execute (final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        DebugLog.logInfoWithTag(TAG,"action:"+action+" args:"+args.toString()+callbackContext.toString());

        // The go* actions below post bare codes (goSelfHq 0 through goUS 8). What each code does
        // is decided by whoever subscribes to JsEventMessage on the default EventBus.
        if("goSelfHq".equals(action)){
            EventBus.getDefault().post(new JsEventMessage(0));
        }else if (TextUtils.equals(action,"goHq")){
            EventBus.getDefault().post(new JsEventMessage(1));
        }else if (TextUtils.equals(action,"goBK")){
            EventBus.getDefault().post(new JsEventMessage(2));
        }else if (TextUtils.equals(action,"goZJJL")){
            EventBus.getDefault().post(new JsEventMessage(3));
        }else if (TextUtils.equals(action,"goHK")){
            EventBus.getDefault().post(new JsEventMessage(4));
        }else if (TextUtils.equals(action,"goGZQH")){
            EventBus.getDefault().post(new JsEventMessage(5));
        }else if (TextUtils.equals(action,"goQQZS")){
            EventBus.getDefault().post(new JsEventMessage(6));
        }else if (TextUtils.equals(action,"goNews")){
            EventBus.getDefault().post(new JsEventMessage(7));
        }else if (TextUtils.equals(action,"goUS")){
            EventBus.getDefault().post(new JsEventMessage(8));
        }else if (TextUtils.equals(action,"goLogin")){
            // The login event is posted only when isHqUserLogin is false, so a request from a
            // logged-in user is accepted but does nothing.
            if(!QlMobileApp.getInstance().isHqUserLogin){
                EventBus.getDefault().post(new JsEventMessage(9, args));
            }
        }else if (TextUtils.equals(action,"goMine")){
            // Actions that pass args hand the JSONArray over unchanged, and the subscriber must
            // parse its layout.
            EventBus.getDefault().post(new JsEventMessage(17, args));
        }else if (TextUtils.equals(action,"goDetails")){
            EventBus.getDefault().post(new JsEventMessage(10,args));
        }else if(TextUtils.equals(action,"goLHBDetails")){
            EventBus.getDefault().post(new JsEventMessage(34,args));
        }else if (TextUtils.equals(action,"logout")){
            EventBus.getDefault().post(new JsEventMessage(14));
        }else if (TextUtils.equals(action,"goUrljsBridge")){
            EventBus.getDefault().post(new JsEventMessage(31,args));
        }else if (TextUtils.equals(action,"getSkin")){
            // Replies at once with "white" when the white skin is active and "black" for any other
            // skin.
            callbackContext.success(SkinManager.getInstance().isWhiteSkin()?"white":"black");
        }else if (TextUtils.equals(action,"getUserInfo")){
            // p and n are empty strings in both branches. Only u (the stored username) and
            // imageUrl can carry values, and only when logged in.
            JSONObject json = new JSONObject();
            if(QlMobileApp.getInstance().isHqUserLogin){
                String u = UserPrefs.getInstance().getValue("username");
                String p = "";
                json.put("u",u);
                json.put("p",p);
                // A null or empty head image URL is sent as "", so imageUrl is never missing from
                // the reply.
                json.put("imageUrl",TextUtils.isEmpty(QlMobileApp.getInstance().mHeadImgUrl)?"":QlMobileApp.getInstance().mHeadImgUrl);
                json.put("n","");
            }else {
                json.put("u","");
                json.put("p","");
                json.put("imageUrl","");
                json.put("n","");
            }
            callbackContext.success(json);
        }else if(TextUtils.equals(action,"getStockInfo")){
            // Requires exactly three args: index 0 is read as the int type and index 2 as the
            // code, while index 1 is unused here. For example, [1, 0, "600000"] gives type 1 and
            // code "600000". Any other length gets no reply.
            if(args!=null&&args.length()==3){
                String code = args.getString(2);
                int type = args.getInt(0);

                StockEwHelper.getInstance().getStockInfo(code, type, new StockEwHelper.StockCallback() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        DebugLog.logInfoWithTag(TAG,"getStockInfo--->callback:"+jsonObject.toString());
                        callbackContext.success(jsonObject);
                    }
                });
            }
        }else if (TextUtils.equals(action,"getStockEWInfo")){
            if(args != null && args.length()==3){
                Security security = new Security();
                // The int casts to byte wrap values outside -128..127, so an argument of 300 is
                // stored as 44.
                security.typeCode = (byte) args.getInt(0);
                security.subType = (byte) args.getInt(1);
                security.code = args.getString(2);

                StockEwHelper.getInstance().getStockEWInfo(security, new StockEwHelper.StockCallback() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        DebugLog.logInfoWithTag(TAG,"getStockEWInfo--->callback:"+jsonObject.toString());
                        callbackContext.success(jsonObject);
                    }
                });
            }
        }else if (TextUtils.equals(action,"setStockEWInfo")){
            // Takes a single string argument. The reply is sent without logging, unlike the other
            // StockEwHelper branches.
            if(args != null && args.length()==1){
                StockEwHelper.getInstance().setStockEWInfo(args.getString(0), new StockEwHelper.StockCallback() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        callbackContext.success(jsonObject);
                    }
                });
            }
        }else if (TextUtils.equals(action,"getAllStockEWInfo")){
            // Ignores args entirely and replies with whatever StockEwHelper passes to success.
            StockEwHelper.getInstance().getAllStockEWInfo(new StockEwHelper.StockCallback() {
                @Override
                public void success(JSONObject jsonObject) {
                    DebugLog.logInfoWithTag(TAG,"getAllStockEWInfo--->callback:"+jsonObject.toString());
                    callbackContext.success(jsonObject);
                }
            });
        }else if (TextUtils.equals(action,"getStockName")){
            if(args != null){
                // The whole args array is passed through, so any length, including zero, reaches
                // the helper.
                StockEwHelper.getInstance().getStockName(args, new StockEwHelper.StockListCallback() {
                    @Override
                    public void success(JSONArray jsonArray) {
                        DebugLog.logInfoWithTag(TAG,"getStockName--->callback:"+jsonArray.toString());
                        callbackContext.success(jsonArray);
                    }
                });
            }
        }else if (TextUtils.equals(action,"deleteStockEWInfo")){
            // Uses the same argument layout as getStockInfo: type at index 0, code at index 2, and
            // exactly three elements.
            if(args != null && args.length()==3){
                String code = args.getString(2);
                int type = args.getInt(0);

                StockEwHelper.getInstance().deleteStockEWInfo(code, type, new StockEwHelper.StockCallback() {
                    @Override
                    public void success(JSONObject jsonObject) {
                        DebugLog.logInfoWithTag(TAG,"deleteStockEWInfo--->callback:"+jsonObject.toString());
                        callbackContext.success(jsonObject);
                    }
                });
            }
        }else if (TextUtils.equals(action,"goThirdLogin")){
            EventBus.getDefault().post(new JsEventMessage(13,args));
        }else if (TextUtils.equals(action,"quitView")){
            EventBus.getDefault().post(new JsEventMessage(11));
        }else if (TextUtils.equals(action,"goUrl")){
            EventBus.getDefault().post(new JsEventMessage(12,args));
        }else if (TextUtils.equals(action,"goUrlNewWindow")){
            EventBus.getDefault().post(new JsEventMessage(16,args));
        }else if (TextUtils.equals(action,"goIPO")){
            EventBus.getDefault().post(new JsEventMessage(22,args));
        }else if(TextUtils.equals(action,"goWarning")){
            EventBus.getDefault().post(new JsEventMessage(23,args));
        }else if (TextUtils.equals(action,"searchStock")){
            EventBus.getDefault().post(new JsEventMessage(24,args));
            // Besides posting event 24, this hands callbackContext to StockSearchController, which
            // is then responsible for any reply to JavaScript.
            StockSearchController.getInstance().startSearch(args, callbackContext);
        }else if (TextUtils.equals(action,"goSearch")){
            EventBus.getDefault().post(new JsEventMessage(15));
        }else if (TextUtils.equals(action,"goShare")){
            EventBus.getDefault().post(new JsEventMessage(25,args));
        }else if (TextUtils.equals(action,"wxPay")){
            if(args!=null){
                // Only the first element is read. getJSONObject throws JSONException out of
                // execute when it is missing or is not an object.
                JSONObject json = args.getJSONObject(0);
                DebugLog.logInfoWithTag(TAG,"wxPayJson:"+json.toString());

                PrepayResult prepayResult = new PrepayResult(json);
                // PayContext holds these as single static slots, so a second wxPay call overwrites
                // the prepay result and callback stored by the first.
                PayContext.prepayResult = prepayResult;
                new WechatPayer.PayParams().setAppId(prepayResult.appId).setPartnerId(prepayResult.partnerId).
                        setPrepayId(prepayResult.prepayId).setPackageValue(prepayResult.packageValue).setNonceStr(prepayResult.nonceStr).
                        setTimeStamp(prepayResult.timeStamp).setSign(prepayResult.sign).build().pay(PayContext.activity,prepayResult.appId);
                // The callback is not answered in this branch. Whatever code later reads
                // PayContext.callbackContext has to reply to JavaScript.
                PayContext.callbackContext = callbackContext;
            }
        }else if (TextUtils.equals(action,"aliPay")){
            if(args!=null){
                JSONObject json = args.getJSONObject(0);
                DebugLog.logInfoWithTag(TAG,"aliPayJson:"+json);
                // All four keys must be present. getString throws JSONException for a missing key
                // before AlipayManager is called, and that exception leaves execute. The three
                // order fields are final so the callback can echo them.
                final String payType = json.getString("payType");
                final String orderId = json.getString("orderId");
                final String tradeNo = json.getString("tradeNo");
                String sign = json.getString("sign");
                AlipayManager.getInstance().pay(sign, new PayCallback() {
                    @Override
                    public void onResult(String result) {
                        try {
                            // The reply combines the SDK result string as resultCode with the
                            // order fields captured above.
                            JSONObject json = new JSONObject();
                            json.put("resultCode",result);
                            json.put("payType",payType);
                            json.put("orderId",orderId);
                            json.put("tradeNo",tradeNo);
                            DebugLog.logInfoWithTag(TAG,"aliPay callback--->"+json.toString());

                            callbackContext.success(json);
                        }catch (JSONException e){
                            // A JSONException here is only printed, and JavaScript then gets no
                            // reply for this payment.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else if(TextUtils.equals(action,"reRzLogin")){
            // Clears the stored login state before asking LoginManager to reconnect. No reply is
            // sent for this action.
            QlMobileApp.getInstance().setLastLoginState(false);
            LoginManager.getInstance().notifyReconnect();
        }else {
            // Any action not matched above falls through to here, and only this path returns
            // false.
            return false;
        }
        return true;
    }


}
