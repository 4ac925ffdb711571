// Stand-in for the JPush SDK helper (shipped shrunk as cn.jpush.android.d.a) that opens the app's
// launch screen when a push page closes as the last screen of its task.
package cn.jpush.android.d;

import android.content.Context;
import android.content.Intent;

public class a_2 {
    public static void b(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
