package com.obnonia.wealth.tradenew.common.helper;

import com.fendarel.QLTranJson;
import com.fendarel.RouterForJiaYin;

public class ForgetPasswordRouter {
    /**
     * Sends a forgetHkTradePwd request marked from obnonia through the router; nothing comes back
     * to the caller.
     */
    public static void sendForgetHkPwdRequest() {
        QLTranJson tranJson = new QLTranJson();
        tranJson.setFrom("obnonia");
        tranJson.setType("forgetHkTradePwd");
        RouterForJiaYin.getInstance().sendDataSyncToJiayin(tranJson);
    }
}
