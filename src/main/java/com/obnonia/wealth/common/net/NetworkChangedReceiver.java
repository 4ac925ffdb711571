/*
 * Reacts to each connectivity broadcast. It waits 600 ms, then reads wifi and mobile state and
 * keeps a count of consecutive connected checks for each. When either type turns connected after
 * being down, quote login and trade are told to reconnect. A BooleanHolder is then posted on
 * EventBus to report being offline or newly online. Both counters live on the receiver instance,
 * so they only carry across broadcasts while the same instance stays registered.
 */
package com.obnonia.wealth.common.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.tradenew.login.TradeReconnectManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 系统网络状态变化广播
 */

public class NetworkChangedReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangedReceiver.class.getSimpleName();
    /**
     * These counts are reset to 0 whenever that network type is seen disconnected. So only the
     * step from 0 to 1 marks a fresh connection.
     */
    private int wifiCount=0,mobileCount=0;
    private ConnectivityManager connectivityManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logInfoWithTag(TAG,"action:" + intent.getAction());
        checkNetworkState(context);
    }

    private boolean checkNetworkState(Context context) {
        try {
            // onReceive runs on the main thread by default, so this sleep blocks it for 600 ms
            // before state is read. An interrupt lands in the catch and skips all checks and
            // posts.
            Thread.sleep(600);
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifi = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi != null && wifi.isConnected()) {

                    DebugLog.logInfoWithTag(TAG,"wifi网络连接--->count:" + wifiCount);
                    wifiCount++;
                    // Example: wifi is connected on three broadcasts in a row, giving counts 1, 2
                    // and 3, so reconnect is notified only on the first. A disconnect resets the
                    // count to 0, and the next connect notifies again.
                    if(wifiCount==1)
                    {
                        LoginManager.getInstance().notifyReconnect();
                        TradeReconnectManager.getInstance().notifyReconnect();
                    }
                } else {
                    wifiCount=0;
                    DebugLog.logInfoWithTag(TAG,"wifi网络断开");
                }
                NetworkInfo mobile = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobile != null && mobile.isConnected()) {
                    DebugLog.logInfoWithTag(TAG,"移动网络连接--->wifiCount:" + mobileCount);
                    mobileCount++;
                    // If wifi and mobile both reach a count of 1 on the same check, both branches
                    // run, and each manager's notifyReconnect is called twice.
                    if(mobileCount==1)
                    {
                        LoginManager.getInstance().notifyReconnect();
                        TradeReconnectManager.getInstance().notifyReconnect();
                    }
                } else {
                    mobileCount=0;
                    DebugLog.logInfoWithTag(TAG,"移动网络断开");
                }
            }
            // Posts false when neither wifi nor mobile was connected on a check, true on the first
            // check after one connects (the offline splash retries its login on it). If no
            // ConnectivityManager was returned, the counters keep their earlier values.
            if(mobileCount==0&& wifiCount==0)
                EventBus.getDefault().post(new BooleanHolder(false));
            else if (mobileCount <= 1 && wifiCount <= 1)
                EventBus.getDefault().post(new BooleanHolder(true));

        } catch (Exception e) {
            DebugLog.logError(e.toString());
        }
        // The result is always false, and onReceive ignores it.
        return false;
    }
}
