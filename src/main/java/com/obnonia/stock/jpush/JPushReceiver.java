/*
 * Receives JPush broadcasts. It saves the registration id and logs notification, rich-push and
 * connection events. Custom messages become either a system notification that reopens
 * QLSplashActivity with a stock or message extra, or a dialog activity plus a sticky EventBus
 * event. A custom message is dropped when its text is empty or no user name is saved. Exceptions
 * raised while handling a broadcast are caught and logged.
 */
package com.obnonia.stock.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.obnonia.stock.QLSplashActivity;
import com.obnonia.wealth.app.LoginTimeoutTracker;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.DialogActivity;
import com.obnonia.wealth.base.MsgDialogActivity;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.bean.ServerMessage;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.jsonbean.PushMsgEvent;
import com.obnonia.wealth.hq.bean.jsonbean.WarningMsgEvent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收自定义消息
 */

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";
    /**
     * Fetched lazily on the first broadcast this instance handles, then reused.
     */
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Problems such as a missing extras bundle or unparsable JSON end in the catch below and
        // are only logged, not thrown.
        try {
            if (notificationManager == null)
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Bundle bundle = intent.getExtras();
            DebugLog.logInfoWithTag(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regID = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                DebugLog.logInfoWithTag(TAG, "regID:" + regID);
                // Stored in the app's spUtils under "jpush_regid".
                QlMobileApp.getInstance().spUtils.putString("jpush_regid", regID);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                // msg holds the JSON extra used for parsing, while message is the plain text that
                // is shown to the user.
                String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
                DebugLog.logInfoWithTag(TAG, "JPUSH json:" + msg);
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                if (TextUtils.isEmpty(message)) return;
                String userName = UserPrefs.getInstance().getValue("username");
                if (TextUtils.isEmpty(userName)) return;//用户尚未登陆，推送不处理

                // The JSON extra is parsed as WarningMsgEvent only to read the command code and
                // market fields. A message command parses it a second time below.
                WarningMsgEvent event = new Gson().fromJson(msg, WarningMsgEvent.class);
                // When LoginTimeoutTracker reports foreground, only a system notification is
                // posted. Otherwise a dialog activity is started directly.
                if (LoginTimeoutTracker.getInstance().isForeground()) {
                    sendNotification(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), event);
                } else {
                    DebugLog.logInfoWithTag(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                    // The command decides the handling. A value of 0 or -1 opens DialogActivity
                    // with the WarningMsgEvent. A value of 1 with a positive messageid opens
                    // MsgDialogActivity with a PushMsgEvent. Any other value is ignored. getBundle
                    // uses the same split for its values.
                    int command = event.getLongContent();
                    if (command == 0 || -1 == command) {
                        Intent messageIntent = new Intent(context, DialogActivity.class);
                        // NEW_TASK is required because the context of a receiver has no activity
                        // task.
                        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(messageIntent);
                        event.message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                        DebugLog.logInfoWithTag(TAG, "event:" + event.toString());
                        // The activity is started before the event is posted. Because the post is
                        // sticky, the activity still receives the event once it subscribes.
                        EventBus.getDefault().postSticky(event);
                    } else if (command == 1 && event.messageid > 0) {
                        // The same JSON is parsed again as PushMsgEvent to get the
                        // message-specific fields.
                        PushMsgEvent msgEvent = new Gson().fromJson(msg, PushMsgEvent.class);
                        //消息
                        Intent messageIntent = new Intent(context, MsgDialogActivity.class);
                        messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(messageIntent);
                        msgEvent.message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                        DebugLog.logInfoWithTag(TAG, "msgEvent:" + msgEvent.toString());
                        EventBus.getDefault().postSticky(msgEvent);
                    }
                }
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                DebugLog.logInfoWithTag(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                DebugLog.logInfoWithTag(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                DebugLog.logInfoWithTag(TAG, "[MyReceiver] 用户点击打开了通知");
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                DebugLog.logInfoWithTag(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                DebugLog.logInfoWithTag(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                DebugLog.logInfoWithTag(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            DebugLog.logErrorWithTag(TAG, e.toString());
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    DebugLog.logInfoWithTag(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // For example, an extra of {"a":"1","b":"2"} adds the lines "[a - 1]" and "[b
                    // - 2]" under the extra's key, in the order the JSON object's keys iterate.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    DebugLog.logErrorWithTag(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 发送通知
    private void sendNotification(Context context, String message, WarningMsgEvent contentMsg) {
        // Tapping the notification reopens QLSplashActivity with the extras built by getBundle.
        // The splash then logs in and passes the stock or message on through LoginState.
        DebugLog.logInfoWithTag(TAG, "beginSendNotification");
        Intent intent = new Intent(context, QLSplashActivity.class);
        intent.putExtras(getBundle(contentMsg, message));
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification;
        int sdkVer = Build.VERSION.SDK_INT;
        if (sdkVer < 16) {
            notification = null;
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            notification = builder
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentText(message)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent).build();
        }
        // The notification id is always 0, so each new push replaces the previous notification
        // instead of stacking.
        notificationManager.notify(0, notification);
    }

    private Bundle getBundle(WarningMsgEvent contentMsg, String message) {
        // Builds the extras that QLSplashActivity reads. Command 0 or -1 builds a Security under
        // "stock_info", and command 1 builds a ServerMessage under "pushmsg_info". Any other
        // command gives an empty bundle, which the splash treats as a plain launch.
        Bundle bundle = new Bundle();
        int command = contentMsg.getLongContent();
        if (command == 0 || -1 == command) {
            Security stock = new Security();
            // Market fields are narrowed to byte. A market of 0 gives a typeCode of 0, which
            // hasStockIntent rejects, so that stock is not opened.
            stock.subType = (byte) contentMsg.markettype;
            stock.typeCode = (byte) contentMsg.market;
            stock.code = contentMsg.code;
            bundle.putSerializable("stock_info", stock);
        } else if (command == 1) {
            ServerMessage msg = new ServerMessage();
            msg.msgId = contentMsg.messageid;
            msg.msgType = contentMsg.msgtypeid;
            msg.message = message;
            msg.flags = contentMsg.submsgtypeid;
            bundle.putSerializable("pushmsg_info", msg);
        }
        return bundle;
    }
}
