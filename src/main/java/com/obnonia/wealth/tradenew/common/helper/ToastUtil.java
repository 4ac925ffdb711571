package com.obnonia.wealth.tradenew.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    private static Context appContext = null;

    /**
     * The context is kept in a static field, so the last caller's context is used.
     */
    public static void showToast(Context context, String message) {
        appContext = context;
        showToastAsync(message, 0);
    }

    private static void showToastAsync(String msg, int duration) {
        if (appContext == null) {
            return;
        }

        // Toast needs a thread with a Looper, so the toast is posted to the main one. This lets
        // showToast be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, msg, duration).show();
            }
        });
    }
}
