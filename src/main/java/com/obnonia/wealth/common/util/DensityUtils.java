package com.obnonia.wealth.common.util;

import android.content.Context;
import android.content.res.Resources;

/** Unit conversion and screen-edge sizes. */
public class DensityUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Height of the system navigation bar, or 0 when the device shows none; popups anchored to the
     * bottom are raised by it.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int show = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (show == 0 || !res.getBoolean(show)) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
