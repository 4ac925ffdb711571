// Stand-in for the JPush SDK's logger (cn.jpush.android.d.f): c verbose, e debug, g info, h warn,
// j error.
package cn.jpush.android.d;

import android.util.Log;

public class f {
    public static void c(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void g(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void j(String tag, String msg) {
        Log.e(tag, msg);
    }
}
