/*
 * Shows a received message as a full-screen page inside an activity. onCreate and onNewIntent both
 * read a flag and a serialized message from the intent, store its id in msgId and pass it to
 * dispatchMessage. dispatchMessage either hands the message straight on and finishes, or posts it
 * to the handler after half a second. The static showMessage, given the activity as a parameter,
 * inflates a layout found by resource name and loads a page into FullScreenView. closeMode, copied
 * from the message, decides whether finishAndCheckTask inspects the running task, and all log text
 * and resource names come from the strings table built in the static initializer.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.d.f;
import cn.jpush.android.data.h;

import java.io.File;

public class PushActivity extends Activity {

    /**
     * Copied from the message in showMessage; only the value 1 makes finishAndCheckTask inspect
     * the running task.
     */
    int closeMode = 0;
    /**
     * Taken from the message's c field before dispatch and passed with codes 1000 and 1006 to the
     * same call.
     */
    String msgId;

    /**
     * Re-read on every launch; when true, showMessage loads the remote URL even if a local copy
     * exists, and it skips the code-1000 call.
     */
    boolean fromNotification = false;

    /**
     * Stays null unless the message's q flag is set and the view id resolves, which is why every
     * use of it is null-checked.
     */
    FullScreenView fullScreenView = null;

    /**
     * Receives the what-1 message posted by dispatchMessage; onDestroy clears only pending
     * messages of what 2.
     */
    private Handler handler = new e(this);

    /**
     * A nonzero p field means the message is never displayed: it is handed on with 0 and the
     * activity finishes at once. Otherwise display is deferred, and a null message just finishes.
     */
    private void dispatchMessage(cn.jpush.android.data.c_2 message) {

        if(message != null){

            if(message.p != 0){
                // 不展示，直接交给应用处理
                f.g(strings[1], strings[0] + message.p);
                cn.jpush.android.api.c_2.a(this, message, 0);
                finish();
                return ;
            }

            // 延迟0.5s
            Message m = new Message();
            // With a 500 ms delay, a message posted now reaches the handler half a second later,
            // and obj carries the message itself.
            m.what = 1;
            m.obj = message;
            handler.sendMessageDelayed(m, 500);

        } else {
            f.h(strings[1], strings[2]);
            finish();
        }
    }

    // 加载布局并展示全屏消息页面
    static void showMessage(PushActivity activity, cn.jpush.android.data.c_2 message) {
        f.e(strings[1], strings[13]);
        if (message == null) {
            f.h(strings[1], strings[2]);
            activity.finish();
            return;
        }

        // The cast assumes every message reaching here is an h; a nonzero L returns early without
        // finishing, so the activity stays open with no content set.
        h entity = (h) message;
        if (entity.L != 0) {
            return;
        }
        activity.closeMode = entity.J;

        // The layout is looked up by name at runtime; id 0 means no such resource, so the activity
        // finishes instead of calling setContentView with it.
        int layoutId = activity.getResources().getIdentifier(strings[17], strings[16], activity.getPackageName());
        if (layoutId == 0) {
            f.j(strings[1], strings[12]);
            activity.finish();
            return;
        }
        activity.setContentView(layoutId);

        String url = entity.a;
        // If the URL fails this check, the message goes to the same handoff used in
        // dispatchMessage and no page is shown.
        if (!cn.jpush.android.a.e.a(url)) {
            cn.jpush.android.api.c_2.a(activity, message, 0);
            activity.finish();
            return;
        }

        String localPath = entity.P;
        if (entity.q) {
            int viewId = activity.getResources().getIdentifier(strings[14], strings[15], activity.getPackageName());
            if (viewId == 0) {
                f.j(strings[1], strings[18]);
                activity.finish();
                return;
            }
            activity.fullScreenView = (FullScreenView) activity.findViewById(viewId);
            activity.fullScreenView.initModule(activity, message);
            // 本地文件存在时优先加载本地文件
            if (!TextUtils.isEmpty(localPath) && new File(localPath.replace(strings[19], "")).exists()
                    && !activity.fromNotification) {
                // The local path is chosen only when it is non-empty, the file exists once the
                // strings[19] prefix is removed, and the launch did not come from a notification;
                // the unmodified localPath is what gets loaded.
                activity.fullScreenView.loadUrl(localPath);
            } else {
                activity.fullScreenView.loadUrl(url);
            }
        }
        if (!activity.fromNotification) {
            cn.jpush.android.a.c_2.a(activity.msgId, 1000, null, activity);
        }
    }

    public final void updateUi() {
        // Posts the d runnable to the UI thread, so this may be called from any thread.
        runOnUiThread(new d(this));
    }

    /**
     * finish() runs first, and the check after it only reads the task list. With closeMode 1,
     * a_2.b is called when the task's base and top activities name the same component, and also
     * when the lookup throws.
     */
    public final void finishAndCheckTask() {

        finish();

        // 如果是第一种情况则有判断的必要
        if(1 == closeMode){
            try {
                ActivityManager activityManager = (ActivityManager) getSystemService(strings[9]);
                // get(0) throws on an empty task list; the catch below treats that like a match.
                ComponentName bottom = activityManager.getRunningTasks(1).get(0).baseActivity;
                ComponentName front = activityManager.getRunningTasks(1).get(0).topActivity;
                f.c(strings[1], strings[10] + bottom.toString());
                f.c(strings[1], strings[11] + front.toString());
                if (null != bottom && null != front && front.toString().equals(bottom.toString())) {
                    cn.jpush.android.d.a_2.b(this);
                }
            } catch (Exception e) {
                f.h(strings[1], strings[8]);
                cn.jpush.android.d.a_2.b(this);
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Back first steps through the web view's history; only when it cannot go back is code
        // 1006 sent and the activity closed.
        if(fullScreenView != null && fullScreenView.webviewCanGoBack()){
            fullScreenView.webviewGoBack();
        } else {
            cn.jpush.android.a.c_2.a(msgId, 1006, null, this);
            finishAndCheckTask();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            try {
                // Any exception here, such as a failed cast of the extra, is caught below and
                // finishes the activity.
                fromNotification = getIntent().getBooleanExtra(strings[4], false);
                cn.jpush.android.data.c_2 m = (cn.jpush.android.data.c_2) getIntent()
                        .getSerializableExtra(strings[6]);

                if(m != null){
                    msgId = m.c;
                    dispatchMessage(m);
                } else {
                    f.h(strings[1], strings[7]);
                    finish();
                }

            } catch (Exception e) {
                f.j(strings[1], strings[3]);
                e.printStackTrace();
                finish();
            }
        } else {
            f.h(strings[1], strings[5]);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        if(fullScreenView != null){
            fullScreenView.destory();
        }

        // Only what-2 messages are removed, so a pending what-1 message from dispatchMessage is
        // left queued.
        if(handler.hasMessages(2)){
            handler.removeMessages(2);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        if (intent != null) {
            // setIntent keeps getIntent() in step with the newest launch; the parsing below
            // repeats onCreate's.
            setIntent(intent);
        } else {
            f.h(strings[1], strings[5]);
            finish();
            return;
        }

        try {
            fromNotification = intent.getBooleanExtra(strings[4], false);
            cn.jpush.android.data.c_2 m = (cn.jpush.android.data.c_2) intent
                    .getSerializableExtra(strings[6]);

            if(m != null){
                msgId = m.c;
                dispatchMessage(m);
            } else {
                f.h(strings[1], strings[7]);
                finish();
            }

        } catch (Exception e) {
            f.j(strings[1], strings[3]);
            e.printStackTrace();
            finish();
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
        if(fullScreenView != null){
            // The view is paused and resumed together with the activity.
            fullScreenView.pause();
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        if(fullScreenView != null){
            fullScreenView.resume();
        }

    }

    final static String[] strings;

    // 解码字符串表
    static {
        // Twenty slots, one filled per pass of the outer loop.
        String[] ss = new String[20];
        String s = "";
        // k is the outer loop's state: starting at -1 selects the default case, so the first
        // result goes to index 0, and each later case stores at i and then advances i and k by
        // one.
        int k = -1;
        int i = 0;
        decode:
        do {
            char[] chars = s.toCharArray();
            int m = chars.length;
            int pos = 0;
            do {
                char c = chars[pos];
                char c1;
                // Each char is XORed with a key chosen by its position modulo 5; position 7, for
                // example, gives 7 % 5 = 2, so that char is XORed with 6. XORing twice with the
                // same key gives the input back.
                switch (pos % 5) {
                    case 0:
                        c1 = (char) 115;
                        break;
                    case 1:
                        c1 = (char) 50;
                        break;
                    case 2:
                        c1 = (char) 6;
                        break;
                    case 3:
                        c1 = (char) 94;
                        break;
                    default:
                        c1 = (char) 14;
                        break;
                }
                chars[pos] = (char) (c ^ c1);
                pos++;
            } while (m > pos);
            s = new String(chars).intern();
            switch (k) {
                case 0:    ss[i] = s; i = 2; s = ""; k = 1; break;
                case 1:    ss[i] = s; i = 3; s = ""; k = 2; break;
                case 2:    ss[i] = s; i = 4; s = ""; k = 3; break;
                case 3:    ss[i] = s; i = 5; s = ""; k = 4; break;
                case 4:    ss[i] = s; i = 6; s = ""; k = 5; break;
                case 5:    ss[i] = s; i = 7; s = ""; k = 6; break;
                case 6:    ss[i] = s; i = 8; s = ""; k = 7; break;
                case 7:    ss[i] = s; i = 9; s = ""; k = 8; break;
                case 8:    ss[i] = s; i = 10; s = "";k = 9; break;
                case 9:    ss[i] = s; i = 11; s = "";k = 10; break;
                case 10:   ss[i] = s; i = 12; s = "";k = 11; break;
                case 11:   ss[i] = s; i = 13; s = "";k = 12; break;
                case 12:   ss[i] = s; i = 14; s = "";k = 13; break;
                case 13:   ss[i] = s; i = 15; s = "";k = 14; break;
                case 14:   ss[i] = s; i = 16; s = "";k = 15; break;
                case 15:   ss[i] = s; i = 17; s = "";k = 16; break;
                case 16:   ss[i] = s; i = 18; s = "";k = 17; break;
                case 17:   ss[i] = s; i = 19; s = "";k = 18; break;
                // Case 18 fills index 19, the last slot, then publishes the array and leaves the
                // labelled loop.
                case 18:   ss[i] = s; strings = ss; break decode;
                default:   ss[i] = s; i = 1; s = "";k = 0; break;
            }
        } while (true);
    }
}
