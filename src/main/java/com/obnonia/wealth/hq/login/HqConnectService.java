/*
 * Runs as a sticky, unbound service that listens on EventBus for network and connection events. A
 * true BooleanHolder starts one reconnection through HqLoginManager, and the reconnecting flag
 * blocks further attempts until success, cert failure or quote login failure clears it. On success
 * it posts a CodeItem greeting and a NetReconnectEvent, so pages such as WebviewFragment reload.
 * MessageEvent replies are watched for failures, for a quote-server kick-out of the logged-in user
 * and for a PC watchlist update.
 */
package com.obnonia.wealth.hq.login;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.base.MessageEvent;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.event.CodeItem;
import com.obnonia.wealth.hq.event.NetReconnectEvent;
import com.obnonia.wealth.hq.helper.SelfStockController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HqConnectService extends Service{

    private final static String TAG = HqConnectService.class.getSimpleName();

    private QlMobileApp app;

    /**
     * True from the start of a reconnect until one of the three callbacks ends it; it keeps a
     * second BooleanHolder from starting an overlapping login.
     */
    private boolean reconnecting = false;

    /**
     * The manager is built once with this service as its callback. It stays unregistered except
     * during a reconnect.
     */
    private HqLoginManager loginManager = new HqLoginManager(new LoginCallback() {

        @Override
        public ClientInfo getUserInfo() {
            ClientInfo info = new ClientInfo();
            // Credentials come from UserPrefs: the stored username fills channel and the stored
            // password fills appKey.
            info.channel = UserPrefs.getInstance().getValue("username");
            info.appKey = UserPrefs.getInstance().getValue("userpwd");
            info.version = getResources().getString(R.string.ql_version);
            return info;
        }

        @Override
        public void LoginSuccess(LoginResult result) {
            DebugLog.logInfoWithTag(TAG,"重连成功并通知页面更新数据");
            // Falls back to the guest label when the cert reply set no account name.
            String s = TextUtils.isEmpty(app.mQl18User) ? "游客" : app.mQl18User;
            EventBus.getDefault().post(new CodeItem(s + "重连成功"));

            EventBus.getDefault().post(new NetReconnectEvent());

            // Unregistering after the outcome stops the manager from handling later replies until
            // the next reconnect registers it again.
            loginManager.unregister();
            reconnecting = false;
        }

        @Override
        public void certFail() {
            loginManager.unregister();
            reconnecting = false;
        }

        @Override
        public void HqLoginFail(String error) {
            loginManager.unregister();
            reconnecting = false;
        }
    });


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = QlMobileApp.getInstance();
        registerBus();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.logInfoWithTag(TAG, "onStartCommand() executed");
        // START_STICKY asks Android to recreate the service after it is killed.
        return START_STICKY;
    }

    public void registerBus() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder event) {
        // Only a true value starts a login, and only when none is running.
        if (event.getValue() == true && reconnecting == false) {
            reconnecting = true;
            DebugLog.logInfoWithTag(TAG,"网络连接成功,是否重新登录--->" + app.isHqUserLogin);
            if (loginManager != null) {
                // register comes before startCertLogin, so the manager is already listening when
                // the cert reply arrives.
                loginManager.register();
                loginManager.startCertLogin();
            }

        } else {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event == null) {
            return;
        }

        int mainType = event.getMainType();
        int subType = event.getSubType();
        int type = event.getType();
        int resultCode = event.getResult();

        // A result of -101 marks a failed reply. Its text is shown unless it is empty or mentions
        // a timeout.
        if (resultCode == -101) {
            Object object = event.getData();
            if (object instanceof String) {
                String message = (String) object;

                DebugLog.logErrorWithTag(TAG, "onEvent--->type:" + type + "--->"
                        + "[" + mainType + "," + subType + "]" + "---->resultCode:" + resultCode);

                if (!TextUtils.isEmpty(message) && !message.contains("超时")) {
                    EventBus.getDefault().post(new CodeItem(message));
                }
            }

            // A failure on the quote channel, type 1, asks LoginManager to reconnect.
            if (event.getType() == 1) {
                LoginManager.getInstance().notifyReconnect();
            }
        }

        if (type == 1) {
            if (resultCode != -101) {
                DebugLog.logInfoWithTag(TAG, "行情--->type:" + type + "--->"
                        + "[" + mainType + "," + subType + "]" + "---->resultCode:" + resultCode);

                /*
                        * 接受行情服务器踢除用户应答[144,12]
                        */
                if (mainType == 144 && subType == 12 && app.isHqUserLogin) {
                    DebugLog.logErrorWithTag(TAG, "---行情服务器踢除用户应答---");
                    // A kick-out is acted on only while a quote user is logged in. The user is
                    // cleared, an empty ClientInfo is saved, and a sticky CodeItem(1) lets later
                    // subscribers see it too.
                    app.clearUser();
                    UserStore.saveUser(new ClientInfo());
                    EventBus.getDefault().postSticky(new CodeItem(1));
                } else if (mainType == 144 && subType == 53) {
                    DebugLog.logErrorWithTag(TAG, "---PC自选股更新---");
                    // A [144,53] reply marks the watchlist for refresh and resets the local copy.
                    SelfStockController.getInstance().setPendingRefresh(true);
                    SelfStockController.getInstance().resetLocal();
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves EventBus so the destroyed service stops receiving events.
        unregisterBus();
    }
}
