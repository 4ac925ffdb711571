// Stand-in for Baidu Mobile Statistics' StatService: the analytics service can't be had here, so
// page visits are not sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
