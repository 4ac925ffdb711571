// Stand-in for the JPush SDK's PushActivity handler (cn.jpush.android.ui.e): message 1 shows the
// push message in its activity.
package cn.jpush.android.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class e extends Handler {
    private final WeakReference<PushActivity> activity;

    e(PushActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        PushActivity a = activity.get();
        if (a != null && msg.what == 1) {
            PushActivity.showMessage(a, (cn.jpush.android.data.c_2) msg.obj);
        }
    }
}
