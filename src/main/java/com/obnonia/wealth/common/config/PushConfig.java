/*
 * Picks the push message endpoint once, at class initialization, by whether QlMobileApp reports
 * isProduct.
 */
package com.obnonia.wealth.common.config;

import com.obnonia.wealth.app.QlMobileApp;

public class PushConfig {

    public static final String PUSH_URL =  QlMobileApp.getInstance().isProduct() ? "http://push-service.example/SecurityInterface/AuroraMessagePush.ashx" :
            "http://203.0.113.8:88/SecurityInterface/AuroraMessagePush.ashx";
}
