/*
 * Copies a prepay JSON response into public fields, one key per field. Keys are matched exactly,
 * including their mixed case, such as ReturnCode and appid.
 */
package com.obnonia.wealth.common.pay;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayResult {

    public int returnCode;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String packageValue;
    public String payType;
    public String orderId;
    public String tradeNo;

    public PrepayResult(JSONObject json) {
        try {
            // Keys are read in the order shown, and a missing or mistyped key throws. The catch
            // then leaves that field and every later one at its default, 0 or null.
            returnCode = json.getInt("ReturnCode");
            appId = json.getString("appid");
            partnerId = json.getString("partnerid");
            prepayId = json.getString("PrepayId");
            nonceStr = json.getString("noncestr");
            timeStamp = json.getString("timestamp");
            sign = json.getString("sign");
            packageValue = json.getString("package");
            payType = json.getString("payType");
            orderId = json.getString("orderId");
            tradeNo = json.getString("tradeNo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
