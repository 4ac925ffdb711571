/*
 * Splash screen that gates entry to the app. It asks for storage permission, records the channel
 * id, and then starts a certificate login through HqLoginManager, which reports back through the
 * LoginCallback methods. On success or failure it posts a sticky LoginState, carrying any stock or
 * push message from the launching intent, then opens the next screen and finishes. With no network
 * it shows a dialog and waits on EventBus for a BooleanHolder event before retrying the login. The
 * login helper is registered in initViews and unregistered in onDestroy.
 */
package com.obnonia.stock;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.base.BooleanHolder;
import com.obnonia.wealth.cache.UserPrefs;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.DeviceUtils;
import com.obnonia.wealth.common.util.KeyValueStore;
import com.obnonia.wealth.common.widget.ConfirmDialog;
import com.obnonia.wealth.hq.bean.ServerMessage;
import com.obnonia.wealth.hq.bean.Security;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.event.LoginState;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginResult;
import com.obnonia.wealth.intro.AppIntroActivity;
import com.obnonia.wealth.main.QLMainActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import obnonia.qlmobile.newdongfang.hk.R;

/**
 * App启动页面
 */
public class QLSplashActivity extends FragmentActivity implements LoginCallback {
    private Context context;
    private QlMobileApp app;
    private HqLoginManager loginHelper;
    private static final String TAG = "QLSplashActivity";
    /**
     * Skips the network check on the first onResume, because startLogin already handles the
     * offline case once the permission request is answered.
     */
    private boolean firstResume = true;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ql_activity_splash);
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        context = this;
        app = QlMobileApp.getInstance();
        // This activity is passed as the LoginCallback, so results come back through LoginSuccess,
        // HqLoginFail and certFail. register is paired with unregister in onDestroy.
        loginHelper = new HqLoginManager(this);
        loginHelper.register();

        //动态申请权限
        RxPermissions rxPermission = new RxPermissions(this);
        // Login starts from this callback whether the permission is granted or denied, so the app
        // never stalls on a refused permission.
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (granted) {
                            DebugLog.logInfoWithTag(TAG, "获取权限成功：WRITE_EXTERNAL_STORAGE");
                            String channel = app.mIniFile.getValue("channelId", "appchannelId", "qlself");
                            // Stores the channel when none has been saved yet, or when the
                            // configured channel differs from "qlself". A saved channel is
                            // therefore left alone only when the configured value is "qlself".
                            if (TextUtils.isEmpty(KeyValueStore.getInstance(context).get("appchannelId")) || !TextUtils.equals(channel, "qlself")) {
                                KeyValueStore.getInstance(context).put(channel, "appchannelId");
                            }
                        } else {
                            DebugLog.logErrorWithTag(TAG, "获取权限失败：WRITE_EXTERNAL_STORAGE");
                        }
                        startLogin();
                    }
                });
    }

    private void startLogin() {
        // 启动网络登录
        DebugLog.logInfoWithTag(TAG, "获取权限结束,进入app");
        // When offline, the activity subscribes to EventBus, guarded by isRegistered so it
        // subscribes once, so that onEvent can restart the login when connectivity is reported.
        if (DeviceUtils.isNetworkAvailable(context))
            loginHelper.startCertLogin();
        else {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            showNetworkError();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes, for example when returning from the Wi-Fi settings opened by the
        // dialog, the error dialog is shown again if the device is still offline.
        if (!firstResume && !DeviceUtils.isNetworkAvailable(context)) {
            showNetworkError();
        }
        firstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginHelper != null) {
            loginHelper.unregister();
        }
        // Only the offline path in startLogin registers this activity, so the check avoids
        // unregistering a subscriber that was never added.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread. A false value shows the error dialog again, and a true value
     * restarts the certificate login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BooleanHolder holder) {
        if (!holder.getValue()) {
            showNetworkError();
            return;
        }
        DebugLog.logInfoWithTag(TAG, "网络连接成功,开始发送认证请求");
        if (loginHelper != null && holder.getValue()) {
            loginHelper.startCertLogin();
        }
    }

    @Override
    public ClientInfo getUserInfo() {
        // Builds what the login manager asks for: channel takes the saved "username" value, appKey
        // takes the saved "userpwd" value, and version comes from the ql_version string.
        ClientInfo info = new ClientInfo();
        info.channel = UserPrefs.getInstance().getValue("username");
        info.appKey = UserPrefs.getInstance().getValue("userpwd");
        info.version = getResources().getString(R.string.ql_version);
        return info;
    }

    @Override
    public void HqLoginFail(String errStr) {
        progressBar.setVisibility(View.GONE);
        if (hasStockIntent()) {
            LoginState loginState = new LoginState();
            loginState.menuItem = (Security) getIntent().getSerializableExtra("stock_info");
            loginState.flag = true;
            EventBus.getDefault().postSticky(loginState);
        } else if (hasPushMessage()) {
            LoginState loginState = new LoginState();
            loginState.pushInfo = (ServerMessage) getIntent().getSerializableExtra("pushmsg_info");
            loginState.initialized = true;
            EventBus.getDefault().postSticky(loginState);
        }
        startActivity(new Intent(context, QLMainActivity.class));
        finish();
    }

    @Override
    public void LoginSuccess(LoginResult loginResult) {
        progressBar.setVisibility(View.GONE);
        LoginState loginState = new LoginState();
        if (hasStockIntent()) {
            loginState.menuItem = (Security) getIntent().getSerializableExtra("stock_info");
            loginState.flag = true;
        } else if (hasPushMessage()) {
            loginState.pushInfo = (ServerMessage) getIntent().getSerializableExtra("pushmsg_info");
            loginState.initialized = true;
        } else {
            loginState.flag = false;
            loginState.initialized = false;
            loginState.secCorp = loginResult.sessionKey;
            loginState.certContainer = loginResult.accountNo;
            loginState.dialogMessage = loginResult.branchCode;
            loginState.loginStatus = loginResult.loginType;
        }
        // Sticky, so the next activity still receives the state even though it subscribes after
        // this event is posted.
        EventBus.getDefault().postSticky(loginState);
        Intent intent;
        String ver = getString(R.string.ql_version);
        // The intro is shown once per version. If the stored "intro_version" differs from
        // ql_version and app.qsdm is not 212, the new version is saved, so later launches go
        // straight to QLMainActivity.
        if (!TextUtils.equals(ver, app.spUtils.getString("intro_version")) && app.qsdm != 212) {
            intent = new Intent(context, AppIntroActivity.class);
            app.spUtils.putString("intro_version", ver);
        } else {
            intent = new Intent(context, QLMainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    /**
     * 是否启动个股详情界面
     *
     * @return Intent中是否携带个股
     */
    private boolean hasStockIntent() {
        boolean hasStockIntent = false;
        if (getIntent() != null) {
            Security stock = (Security) getIntent().getSerializableExtra("stock_info");
            // A stock counts only with a non-empty code and a non-zero typeCode. A Security whose
            // typeCode is 0 is ignored.
            if (stock != null && !TextUtils.isEmpty(stock.code) && stock.typeCode != 0) {
                hasStockIntent = true;
            }
        }
        return hasStockIntent;
    }

    /**
     * 是否启动详情界面
     *
     * @return Intent中是否携带推送消息
     */
    private boolean hasPushMessage() {
        boolean hasJPushIntent = false;
        if (getIntent() != null) {
            ServerMessage msg = (ServerMessage) getIntent().getSerializableExtra("pushmsg_info");
            // Whether a push message counts is left entirely to ServerMessage.isValid.
            if (msg != null && msg.isValid()) {
                hasJPushIntent = true;
            }
        }
        return hasJPushIntent;
    }

    private void showNetworkError() {
        // Each call builds a new dialog. Confirm opens Wi-Fi settings, and cancel finishes this
        // screen and exits the app.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, "网络错误", "请检查手机网络设置或尝试重启应用", "检查网络", "退出");
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                Intent intent;
                // Above API 10 the public settings action is used. Older releases name the
                // settings component directly. NEW_TASK is added in both cases.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "android.settings.WIFI_SETTINGS");
                    intent.setComponent(component);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
                finish();
                QlMobileApp.getInstance().ExitApp();
            }
        }).showDialog();
    }

    @Override
    public void certFail() {
        HqLoginFail("");
    }

    @Override
    public void onBackPressed() {
        // Pressing back on the splash exits the whole app, not just this screen.
        super.onBackPressed();
        QlMobileApp.getInstance().ExitApp();
    }
}
