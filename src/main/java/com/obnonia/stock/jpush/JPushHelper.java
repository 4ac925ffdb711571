/*
 * Turns on JPush debug logging and starts the JPush SDK with the given context.
 */
package com.obnonia.stock.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息初始化
 */

public class JPushHelper {
    public static void init(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }
}
