// Stand-in for the JPush SDK internal (shipped shrunk as cn.jpush.android.api.c) that hands a push
// message to the app: it broadcasts ACTION_NOTIFICATION_OPENED with the message's extras to this
// package with the message id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class c_2 {
    public static void a(Context context, cn.jpush.android.data.c_2 message, int type) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.MSG_ID", message.c);
        context.sendBroadcast(intent);
    }
}
