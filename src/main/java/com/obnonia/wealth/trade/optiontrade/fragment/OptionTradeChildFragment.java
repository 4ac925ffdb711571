/*
 * Hosts either the option login fragment or the option trade fragment in rl_content. It chooses by
 * mApp.isTradeOptionLogin once when the views are set up, and again on each AuthStatus event of
 * type 1. It listens on the default EventBus only between onResume and onPause, so events posted
 * while it is paused are not received.
 */
package com.obnonia.wealth.trade.optiontrade.fragment;

import com.obnonia.wealth.app.QlMobileApp;
import com.obnonia.wealth.R;
import com.obnonia.wealth.base.BaseFragment;
import com.obnonia.wealth.common.util.DebugLog;
import com.obnonia.wealth.trade.login.AuthStatus;
import com.obnonia.wealth.trade.login.LoginForOptionFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 期权交易Fragment
 */
public class OptionTradeChildFragment extends BaseFragment {
    private static final String TAG = OptionTradeChildFragment.class.getSimpleName();

    private QlMobileApp mApp;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_base;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check matters because onResume can run many times, and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initViews() {
        mApp = QlMobileApp.getInstance();
        showLoginOrTrade();
    }

    /**
     * 订阅登录事件，登录方式为1时刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AuthStatus status) {
        int loginWay = status.getType();
        DebugLog.logInfoWithTag(TAG, "loginWay:" + loginWay);
        // Other login types are only logged.
        if (loginWay == 1) {
            showLoginOrTrade();
        }
    }

    /**
     * 展示登录页面或交易页面
     */
    private void showLoginOrTrade() {
        // Each call builds a new fragment and replaces whatever is in rl_content, so repeated
        // type-1 events recreate the page.
        if (!mApp.isTradeOptionLogin) {
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, new LoginForOptionFragment()).commit();
        } else {
            OptionTradeFragment optionTrade = new OptionTradeFragment();
            getChildFragmentManager().beginTransaction().replace(R.id.rl_content, optionTrade).commit();
        }
    }
}
