package com.obnonia.wealth.common.global;

import android.app.Activity;

/** Holds the running main screen, so code outside it can reach it. */
public class ActivityHolder {
    public static Activity mainActivity;
}
