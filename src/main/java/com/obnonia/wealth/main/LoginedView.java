/*
 * Shows the logged-in panel as a vertical LinearLayout with logout and switch-user buttons. Logout
 * clears stored user data, saves an empty ClientInfo, calls startCertLogin through a lazily
 * created HqLoginManager and notifies the OnLogoutListener. Each login outcome callback
 * unregisters the manager again. While attached to a window, the view also listens on the default
 * EventBus, and a JsEventMessage of type 14 runs the same logout.
 */
package com.obnonia.wealth.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.common.util.NavigationUtils;
import com.obnonia.wealth.hq.bean.ClientInfo;
import com.obnonia.wealth.hq.login.HqLoginManager;
import com.obnonia.wealth.hq.login.LoginCallback;
import com.obnonia.wealth.hq.login.LoginResult;
import com.obnonia.wealth.hq.login.UserStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginedView extends LinearLayout implements LoginCallback
{
    private static final String TAG = "LoginedView";

    private Context context;

    /**
     * Created on the first logout and reused after that.
     */
    private HqLoginManager presenter;
    /**
     * Optional; while it is null, logout skips the notification.
     */
    private OnLogoutListener logoutListener;

    public LoginedView(Context context)
    {
        super(context);
        init(context);
    }

    public LoginedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init (Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_mine_logined, this, true);
        // Binds the click handlers to views inside the inflated layout, so it must follow the
        // inflate.
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so events posted while the view is detached are not
        // delivered to it.
        registerBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBus();
    }

    private void registerBus() {
        // EventBus throws on a second registration of the same subscriber, so attaching again is
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @OnClick(obnonia.qlmobile.newdongfang.hk.R.id.btn_logout)
    public void ClickLogout() {
        // Stored data is cleared before the new login starts, so the login begins with an empty
        // user.
        QlMobileApp.getInstance().spUtils.putString("search_history", "");
        QlMobileApp.getInstance().clearUser();
        QlMobileApp.getInstance().spUtils.putString("path1", "");
        UserStore.saveUser(new ClientInfo());
        if (presenter == null) {
            presenter = new HqLoginManager(this);
        }
        // register is called before startCertLogin on every logout, and each of the three
        // callbacks below calls unregister, so one registration covers one attempt.
        presenter.register();
        presenter.startCertLogin();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    @OnClick(obnonia.qlmobile.newdongfang.hk.R.id.btn_switchUser)
    public void ClickSwitchUser() {
        NavigationUtils.openHqLogin(context);
    }

    @Override
    public ClientInfo getUserInfo()
    {
        // Only version is set, from the ql_version string; other fields keep their ClientInfo
        // defaults.
        ClientInfo userInfo = new ClientInfo();
        userInfo.version = getResources().getString(R.string.ql_version);
        return userInfo;
    }

    @Override
    public void LoginSuccess(LoginResult result)
    {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void certFail()
    {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void HqLoginFail(String message)
    {
        if (presenter != null) {
            presenter.unregister();
        }
    }

    public void setOnLogoutListener(OnLogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JsEventMessage message) {
        int type = message.getType();
        DebugLog.logInfoWithTag(TAG,"type:" + type);
        // 14: 退出登录
        if (type == 14) {
            ClickLogout();
        }
    }

    public interface OnLogoutListener {
        void onLogout();
    }


}
