package com.obnonia.wealth.hq.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.obnonia.wealth.app.QlMobileApp;

/**
 * Provides static methods for creating and displaying a simple {@link android.widget.Toast}.
 * 避免重复显示
 */
public class ToastUtil {

    private static final String TAG = "aa";

    protected static Toast toast;
    private static String lastMessage;
    private static long currentTime;
    private static long lastShowTime;

    public static void show(String message) {
        show(QlMobileApp.getInstance().getContext(), message);
    }

    /**
     * Reuses one Toast. The same message is shown again only when more than 2000 ms have passed
     * since lastShowTime.
     */
    public static void show(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();

            currentTime = System.currentTimeMillis();
        } else {
            currentTime = System.currentTimeMillis();

            // TextUtils.equals treats two nulls as equal.
            if (TextUtils.equals(message, lastMessage)) {
                if (currentTime - lastShowTime > 2000) {
                    toast.show();
                } else {
                    return;
                }
            } else {
                lastMessage = message;
                toast.setText(message);
                toast.show();
            }
        }
        // Reached only when the toast was shown, so the 2000 ms window restarts from this show.
        lastShowTime = currentTime;
    }
}
