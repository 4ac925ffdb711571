/*
 * Reads screen metrics in pixels: the default display's width through WindowManager, and the
 * status bar height through a platform dimension resource found by reflection.
 */
package com.obnonia.wealth.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtils {

    /**
     * 屏幕宽度 px
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取statusbar高度
     *
     * @param activity
     * @return
     */
    public static int getStatusBarHeight(Context activity) {
        int x = 0;
        int statusBarHeight = -1;

        try {
            // Reflects the platform's internal dimen class to get the resource id of
            // status_bar_height, then resolves it to pixels. Any failure on the way is logged and
            // -1 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            DebugLog.logError(e.toString());
        }

        return statusBarHeight;
    }
}
