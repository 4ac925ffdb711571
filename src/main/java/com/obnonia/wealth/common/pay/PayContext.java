/*
 * Static fields shared by the pay classes; AlipayManager reads activity, so it must be set first.
 */
package com.obnonia.wealth.common.pay;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

public class PayContext {
    public static Activity activity;
    public static CallbackContext callbackContext;
    public static PrepayResult prepayResult;
}
