// Stand-in for the JPush SDK's message-state report (shipped shrunk as cn.jpush.android.a.c): the
// report goes to JPush's servers, which can't be had here, so it is only logged.
package cn.jpush.android.a;

import android.content.Context;
import android.util.Log;

public class c_2 {
    public static void a(String msgId, int code, String detail, Context context) {
        Log.d("JPush", "report " + msgId + " " + code);
    }
}
