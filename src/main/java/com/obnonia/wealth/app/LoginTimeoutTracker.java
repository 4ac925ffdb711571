/*
 * Counts whole minutes during which no activity is resumed while a new-trade login is active, and
 * posts CodeEvent(0) on the EventBus once that count reaches the configured login timeout. A pause
 * starts a repeating one-minute Timer. Each tick adds one to idleMinutes and reloads the timeout,
 * and any resume cancels the timer and zeroes the count. The timeout comes from the "loginingTime"
 * preference; if that is not positive, it comes from the broker's trade_server JSON config, and
 * the result is written back to the preference.
 */
package com.obnonia.wealth.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.obnonia.wealth.common.util.PrefsHelper;
import com.obnonia.wealth.tradenew.common.event.CodeEvent;
import com.obnonia.wealth.tradenew.common.helper.ConfigReader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginTimeoutTracker implements Application.ActivityLifecycleCallbacks {

    private static LoginTimeoutTracker instance = null;

    /**
     * Creates and registers the singleton only on the first call and ignores later calls, so
     * getInstance returns null until this has run.
     */
    public static void register(Application app){
        if (null == instance) {
            instance = new LoginTimeoutTracker();
            app.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static LoginTimeoutTracker getInstance() {
        return instance;
    }

    private int idleMinutes = 0;
    private int loginTimeoutMinutes;
    private Timer idleTimer;
    private boolean isForeground;
    private QlMobileApp app = null;
    private String tradeServerFile;
    
    private LoginTimeoutTracker(){
        app = QlMobileApp.getInstance();
    }
    
    public boolean isForeground() {
        return !isForeground;
    }
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Returning to any activity ends the idle period: the count restarts from zero and no tick
        // fires until the next pause.
        isForeground = true;
        idleMinutes = 0;
        if (null != idleTimer) {
            idleTimer.cancel();
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        isForeground = false;
        // Without a new-trade login no timer is started, so idle time is not tracked at all.
        if (!app.isNewTradeLogin) {
            return;
        }
        // Cancels any timer left from an earlier pause, so it does not keep counting alongside the
        // new one.
        if (null != idleTimer) {
            idleTimer.cancel();
        }
        idleTimer = new Timer();
        // The first tick comes after 60 000 ms and then every 60 000 ms, on the Timer's own
        // thread. For example, with a 5-minute timeout the event is posted on the fifth tick.
        idleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                idleMinutes += 1;
                loadLoginTimeout(activity);
            }
        }, 1000 * 60, 1000 * 60);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private void loadLoginTimeout(Context context) {
        // The preference is read on every tick, so a changed value applies from the next minute.
        loginTimeoutMinutes = PrefsHelper.getInstance(context).getInt("loginingTime");
        if (loginTimeoutMinutes <= 0) {
            // Uses the qsdm field as it stands, so the file name carries -1 until getQsdm has
            // loaded the broker code.
            tradeServerFile = "trade_server" + app.qsdm + ".json";
            int min = readTimeoutFromConfig(context, tradeServerFile);
            // A non-positive result is stored as well, so the config file is read again on every
            // later tick and no timeout check runs.
            PrefsHelper.getInstance(context).putInt("loginingTime", min);
            loginTimeoutMinutes = min;
        }

        if (loginTimeoutMinutes > 0) {
            checkIdleTimeout();
        }
    }

    private void checkIdleTimeout() {
        // Checks the login flag again because it may have been cleared since the timer started.
        // After posting, the timer is cancelled so the event goes out once per idle period.
        if (idleMinutes >= loginTimeoutMinutes
                && app.isNewTradeLogin) {
            EventBus.getDefault().post(new CodeEvent(0));
            if (null != idleTimer) {
                idleTimer.cancel();
            }
        }
    }

    // 读取id为"001"的配置项中默认选中的分钟数
    private int readTimeoutFromConfig(Context context, String tradeServerFile) {
        // Looks in the setting.support_rows array for the entry whose id is "001" and takes the
        // minute of the list item at its default_index. For example, default_index 1 with list
        // minutes 5, 15, 30 gives 15.
        ConfigReader reader = new ConfigReader(context, tradeServerFile);
        List<JSONObject> appSections = reader.getJsonObjectList("setting","support_rows");
        
		int retMin = 0;
		for (int i = 0; i < appSections.size(); i++) {
			JSONObject session = appSections.get(i);
			if (null == session) {
				continue;
			}
			String sessionId = reader.getString(session, "id", "");
			if (sessionId.equals("001")) {
				int defIdx = reader.getInt(session, "default_index", 0);
				List<JSONObject> items = reader.getJsonObjectList(session, "list");
				// An out-of-range index or a missing "001" entry leaves 0, and a missing minute
				// gives -1; the caller treats both as no timeout.
				if (defIdx >= 0 && defIdx < items.size()) {
					JSONObject minNode = items.get(defIdx);
					int min = reader.getInt(minNode, "minute", -1);
					retMin = min;
				}
				// Stops at the first "001" entry even when its index was out of range.
				break;
			}
		}
        
        return retMin;
    }
}
